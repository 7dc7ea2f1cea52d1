// Plain stand-in for the Flutter engine's io.flutter.plugin.platform.PlatformViewRegistry, not the
// real engine. It keeps the registered factories; createView is the stand-in's entry point for a
// host playing the Dart side (Dart asks for a view by its type id).
package io.flutter.plugin.platform;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.MessageCodec;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlatformViewRegistry {
  private final Map<String, PlatformViewFactory> factories = new ConcurrentHashMap<>();

  /** Registers factory for viewTypeId; returns false, keeping the old one, if the id is taken. */
  public boolean registerViewFactory(
      @NonNull String viewTypeId, @NonNull PlatformViewFactory factory) {
    return factories.putIfAbsent(viewTypeId, factory) == null;
  }

  /** Host side: the factory registered for viewTypeId, or null. */
  @Nullable
  public PlatformViewFactory getFactory(@NonNull String viewTypeId) {
    return factories.get(viewTypeId);
  }

  /**
   * Host side: creates a view the way a Dart request would. args (the creation params) are
   * encoded and decoded with the factory's codec, so they arrive as they would from Dart;
   * with no codec the factory gets null. Throws IllegalStateException for an unknown view type.
   */
  @NonNull
  public PlatformView createView(
      @Nullable Context context, @NonNull String viewTypeId, int viewId, @Nullable Object args) {
    PlatformViewFactory factory = factories.get(viewTypeId);
    if (factory == null) {
      throw new IllegalStateException("No view factory registered for '" + viewTypeId + "'");
    }
    MessageCodec<Object> codec = factory.getCreateArgsCodec();
    Object decoded = codec == null ? null : codec.decodeMessage(codec.encodeMessage(args));
    return factory.create(context, viewId, decoded);
  }
}
