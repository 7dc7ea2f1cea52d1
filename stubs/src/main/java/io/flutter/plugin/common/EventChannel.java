// Plain stand-in for the Flutter engine's io.flutter.plugin.common.EventChannel, not the real
// engine. The Dart side starts and stops the stream with method calls "listen" and "cancel" on the
// channel name; events go back on the same channel name as success envelopes, errors as error
// envelopes and the end of the stream as an empty (null) message.
package io.flutter.plugin.common;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

public final class EventChannel {
  private static final String TAG = "EventChannel";

  private final BinaryMessenger messenger;
  private final String name;
  private final MethodCodec codec;

  public EventChannel(@NonNull BinaryMessenger messenger, @NonNull String name) {
    this(messenger, name, StandardMethodCodec.INSTANCE);
  }

  public EventChannel(
      @NonNull BinaryMessenger messenger, @NonNull String name, @NonNull MethodCodec codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sets the stream handler; null removes it. */
  public void setStreamHandler(@Nullable StreamHandler handler) {
    messenger.setMessageHandler(name, handler == null ? null : new IncomingRequests(handler));
  }

  public interface StreamHandler {
    void onListen(@Nullable Object arguments, EventSink events);

    void onCancel(@Nullable Object arguments);
  }

  public interface EventSink {
    void success(@Nullable Object event);

    void error(@NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails);

    void endOfStream();
  }

  private final class IncomingRequests implements BinaryMessenger.BinaryMessageHandler {
    private final StreamHandler handler;
    private final AtomicReference<Sink> activeSink = new AtomicReference<>();

    IncomingRequests(StreamHandler handler) {
      this.handler = handler;
    }

    @Override
    public void onMessage(@Nullable ByteBuffer message, @NonNull BinaryMessenger.BinaryReply reply) {
      MethodCall call = codec.decodeMethodCall(message);
      if ("listen".equals(call.method)) {
        onListen(call.arguments, reply);
      } else if ("cancel".equals(call.method)) {
        onCancel(call.arguments, reply);
      } else {
        reply.reply(null);
      }
    }

    private void onListen(Object arguments, BinaryMessenger.BinaryReply reply) {
      Sink sink = new Sink();
      if (activeSink.getAndSet(sink) != null) {
        // A second listen replaces the running stream, which is cancelled first.
        try {
          handler.onCancel(null);
        } catch (Exception e) {
          Log.e(TAG + "#" + name, "Failed to close the previous stream", e);
        }
      }
      try {
        handler.onListen(arguments, sink);
        reply.reply(codec.encodeSuccessEnvelope(null));
      } catch (Exception e) {
        activeSink.compareAndSet(sink, null);
        Log.e(TAG + "#" + name, "Failed to open event stream", e);
        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
      }
    }

    private void onCancel(Object arguments, BinaryMessenger.BinaryReply reply) {
      if (activeSink.getAndSet(null) == null) {
        reply.reply(codec.encodeErrorEnvelope("error", "No active stream to cancel", null));
        return;
      }
      try {
        handler.onCancel(arguments);
        reply.reply(codec.encodeSuccessEnvelope(null));
      } catch (Exception e) {
        Log.e(TAG + "#" + name, "Failed to close event stream", e);
        reply.reply(codec.encodeErrorEnvelope("error", e.getMessage(), null));
      }
    }

    /** Drops everything once its stream has ended, been cancelled or been replaced. */
    private final class Sink implements EventSink {
      private final AtomicBoolean ended = new AtomicBoolean();

      private boolean live() {
        return !ended.get() && activeSink.get() == this;
      }

      @Override
      public void success(@Nullable Object event) {
        if (live()) {
          messenger.send(name, codec.encodeSuccessEnvelope(event));
        }
      }

      @Override
      public void error(
          @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        if (live()) {
          messenger.send(name, codec.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
        }
      }

      @Override
      public void endOfStream() {
        if (activeSink.get() == this && !ended.getAndSet(true)) {
          messenger.send(name, null);
        }
      }
    }
  }
}
