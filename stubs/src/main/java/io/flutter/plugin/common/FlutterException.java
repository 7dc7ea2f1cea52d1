// Plain stand-in for the Flutter engine's io.flutter.plugin.common.FlutterException, not the real
// engine. MethodCodec.decodeEnvelope throws it for an error envelope.
package io.flutter.plugin.common;

import androidx.annotation.Nullable;

public class FlutterException extends RuntimeException {
  private static final long serialVersionUID = 1L;

  public final String code;
  @Nullable public final Object details;

  public FlutterException(String code, @Nullable String message, @Nullable Object details) {
    super(message);
    this.code = code;
    this.details = details;
  }
}
