// Plain stand-in for the Flutter engine's io.flutter.plugin.common.StandardMethodCodec, not the
// real engine. Layout, built on a StandardMessageCodec:
//   method call:      value(method name), value(arguments)
//   success envelope: byte 0, value(result)
//   error envelope:   byte 1, value(code), value(message), value(details)
// "Not implemented" is not an envelope: it is the empty (null) reply.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.io.ByteArrayOutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Builds method calls and reply envelopes on the wrapped StandardMessageCodec; unlike Flutter's
 * codec, which copies into a direct ByteBuffer, each encode method here returns a heap buffer
 * wrapping the byte array.
 */
public final class StandardMethodCodec implements MethodCodec {
  public static final StandardMethodCodec INSTANCE =
      new StandardMethodCodec(StandardMessageCodec.INSTANCE);

  private final StandardMessageCodec messageCodec;

  public StandardMethodCodec(@NonNull StandardMessageCodec messageCodec) {
    this.messageCodec = messageCodec;
  }

  @NonNull
  public StandardMessageCodec getMessageCodec() {
    return messageCodec;
  }

  @Override
  @NonNull
  public ByteBuffer encodeMethodCall(@NonNull MethodCall methodCall) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    messageCodec.writeValue(stream, methodCall.method);
    messageCodec.writeValue(stream, methodCall.arguments);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  @NonNull
  public MethodCall decodeMethodCall(@NonNull ByteBuffer message) {
    message.order(ByteOrder.LITTLE_ENDIAN);
    try {
      Object method = messageCodec.readValue(message);
      Object arguments = messageCodec.readValue(message);
      if (method instanceof String && !message.hasRemaining()) {
        return new MethodCall((String) method, arguments);
      }
    } catch (BufferUnderflowException e) {
      // reported below
    }
    throw new IllegalArgumentException("Method call corrupted");
  }

  @Override
  @NonNull
  public ByteBuffer encodeSuccessEnvelope(@Nullable Object result) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(0);
    messageCodec.writeValue(stream, result);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  @NonNull
  public ByteBuffer encodeErrorEnvelope(
      @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    stream.write(1);
    messageCodec.writeValue(stream, errorCode);
    messageCodec.writeValue(stream, errorMessage);
    messageCodec.writeValue(stream, errorDetails);
    return ByteBuffer.wrap(stream.toByteArray());
  }

  @Override
  @Nullable
  public Object decodeEnvelope(@NonNull ByteBuffer envelope) {
    envelope.order(ByteOrder.LITTLE_ENDIAN);
    try {
      byte flag = envelope.get();
      if (flag == 0) {
        Object result = messageCodec.readValue(envelope);
        if (!envelope.hasRemaining()) {
          return result;
        }
      } else if (flag == 1) {
        Object code = messageCodec.readValue(envelope);
        Object message = messageCodec.readValue(envelope);
        Object details = messageCodec.readValue(envelope);
        // A null error code is accepted here and still throws FlutterException, unlike Flutter's
        // codec, which needs a String code and otherwise reports the envelope as corrupted.
        if ((code == null || code instanceof String)
            && (message == null || message instanceof String)
            && !envelope.hasRemaining()) {
          throw new FlutterException((String) code, (String) message, details);
        }
      }
    } catch (BufferUnderflowException e) {
      // reported below
    }
    throw new IllegalArgumentException("Envelope corrupted");
  }
}
