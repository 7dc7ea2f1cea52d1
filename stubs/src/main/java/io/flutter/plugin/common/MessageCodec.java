// Plain stand-in for the Flutter engine's io.flutter.plugin.common.MessageCodec, not the real
// engine.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public interface MessageCodec<T> {
  /** Encodes message; a null message gives a null buffer. */
  @Nullable
  ByteBuffer encodeMessage(@Nullable T message);

  /** Decodes message; a null buffer gives null. */
  @Nullable
  T decodeMessage(@Nullable ByteBuffer message);
}
