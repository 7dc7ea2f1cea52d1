// Plain stand-in for the Flutter engine's io.flutter.plugin.common.MethodChannel, not the real
// engine. Calls and replies really travel as encoded ByteBuffers through the BinaryMessenger,
// keyed by the channel name. Everything runs synchronously on the calling thread.
package io.flutter.plugin.common;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public class MethodChannel {
  private static final String TAG = "MethodChannel";

  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public MethodChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  public MethodChannel(
      @NonNull BinaryMessenger messenger, @NonNull String name, @NonNull MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Invokes method on the other side and ignores the reply. */
  public void invokeMethod(@NonNull String method, @Nullable Object arguments) {
    invokeMethod(method, arguments, null);
  }

  /**
   * Invokes method on the other side. Arguments the codec cannot encode throw
   * IllegalArgumentException here. The reply goes to callback: success, error, or notImplemented
   * for an empty reply (no handler on the other side, or it answered notImplemented).
   */
  public void invokeMethod(
      @NonNull String method, @Nullable Object arguments, @Nullable Result callback) {
    ByteBuffer message = codec.encodeMethodCall(new MethodCall(method, arguments));
    messenger.send(name, message, callback == null ? null : reply -> deliver(reply, callback));
  }

  private void deliver(@Nullable ByteBuffer reply, Result callback) {
    if (reply == null) {
      callback.notImplemented();
      return;
    }
    Object value;
    try {
      value = codec.decodeEnvelope(reply);
    } catch (FlutterException e) {
      callback.error(e.code, e.getMessage(), e.details);
      return;
    }
    callback.success(value);
  }

  /**
   * Sets the handler for calls from the other side; null removes it. A handler that throws is
   * answered with error("error", exception message, null).
   */
  public void setMethodCallHandler(@Nullable MethodCallHandler handler) {
    messenger.setMessageHandler(
        name, handler == null ? null : (message, reply) -> handle(handler, message, reply));
  }

  private void handle(
      MethodCallHandler handler, @Nullable ByteBuffer message, BinaryMessenger.BinaryReply reply) {
    try {
      if (message == null) {
        throw new IllegalArgumentException("Empty method call");
      }
      MethodCall call = codec.decodeMethodCall(message);
      handler.onMethodCall(
          call,
          new Result() {
            @Override
            public void success(@Nullable Object result) {
              reply.reply(codec.encodeSuccessEnvelope(result));
            }

            @Override
            public void error(
                @NonNull String errorCode,
                @Nullable String errorMessage,
                @Nullable Object errorDetails) {
              reply.reply(codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
            }

            @Override
            public void notImplemented() {
              reply.reply(null);
            }
          });
    } catch (Exception e) {
      Log.e(TAG + "#" + name, "Failed to handle method call", e);
      try {
        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
      } catch (IllegalStateException alreadyReplied) {
        Log.e(TAG + "#" + name, "The handler threw after it had replied", alreadyReplied);
      }
    }
  }

  public interface MethodCallHandler {
    void onMethodCall(@NonNull MethodCall call, @NonNull Result result);
  }

  /** The reply to one method call; exactly one of these should be called, once. */
  public interface Result {
    void success(@Nullable Object result);

    void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

    void notImplemented();
  }
}
