// Plain stand-in for the Flutter engine's io.flutter.plugin.common.MethodCodec, not the real
// engine.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public interface MethodCodec {
  @NonNull
  ByteBuffer encodeMethodCall(@NonNull MethodCall methodCall);

  /** Throws IllegalArgumentException when the message is not an encoded method call. */
  @NonNull
  MethodCall decodeMethodCall(@NonNull ByteBuffer message);

  @NonNull
  ByteBuffer encodeSuccessEnvelope(@Nullable Object result);

  @NonNull
  ByteBuffer encodeErrorEnvelope(
      @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

  /** Returns the value of a success envelope; throws FlutterException for an error envelope. */
  @Nullable
  Object decodeEnvelope(@NonNull ByteBuffer envelope);
}
