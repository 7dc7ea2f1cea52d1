// Plain stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewFactory, not the
// real engine.
package io.flutter.plugin.platform;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.MessageCodec;

public abstract class PlatformViewFactory {
  @Nullable private final MessageCodec<Object> createArgsCodec;

  /** createArgsCodec decodes the creation params Dart sends; null means the view gets no args. */
  public PlatformViewFactory(@Nullable MessageCodec<Object> createArgsCodec) {
    this.createArgsCodec = createArgsCodec;
  }

  @NonNull
  public abstract PlatformView create(@Nullable Context context, int viewId, @Nullable Object args);

  @Nullable
  public final MessageCodec<Object> getCreateArgsCodec() {
    return createArgsCodec;
  }
}
