// Host-side helper of the plain Flutter engine stand-in; not part of the real engine. It plays
// the Dart side of one DartExecutor, so a console or a test can talk to the app's channels:
//  - It is a BinaryMessenger for the Dart side, so the usual channel classes work on it:
//      new MethodChannel(dartSide, name, DartSide.CODEC).invokeMethod(...)    Dart -> Android
//      new MethodChannel(dartSide, name, DartSide.CODEC).setMethodCallHandler(...)
//                                                     answers Android's invokeMethod on name
//      new BasicMessageChannel<>(dartSide, name, codec).send(...) / setMessageHandler(...)
//  - invokeFromDart, setMethodCallListener (calls to Dart on any channel without a handler here),
//    listen / cancel (EventChannel) are shortcuts on top of that.
// Creating a DartSide installs it as the executor's DartHandler (replacing any other). Everything
// is synchronous on the calling thread, as in DartExecutor.
package io.flutter.embedding.engine.dart;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.FlutterException;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.common.StandardMethodCodec;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DartSide implements BinaryMessenger, DartExecutor.DartHandler {
  /** Receives method calls Android makes to Dart on channels with no handler on this side. */
  public interface MethodCallListener {
    void onMethodCall(
        @NonNull String channel, @NonNull MethodCall call, @NonNull MethodChannel.Result result);
  }

  /**
   * The standard method codec, except that values are written as Dart writes them: a Long that
   * fits in 32 bits goes as an int, so Android decodes it as Integer, as it would from Dart.
   */
  public static final StandardMethodCodec CODEC = new StandardMethodCodec(new DartValueCodec());

  private final DartExecutor executor;
  private final Map<String, BinaryMessageHandler> dartHandlers = new ConcurrentHashMap<>();
  @Nullable private volatile MethodCallListener methodCallListener;

  public DartSide(@NonNull DartExecutor executor) {
    this.executor = executor;
    executor.setDartHandler(this);
  }

  @NonNull
  public DartExecutor getExecutor() {
    return executor;
  }

  // BinaryMessenger of the Dart side: sends go to Android.

  @Override
  public void send(@NonNull String channel, @Nullable ByteBuffer message) {
    executor.sendFromDart(channel, message, null);
  }

  @Override
  public void send(
      @NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
    executor.sendFromDart(channel, message, callback);
  }

  @Override
  public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
    if (handler == null) {
      dartHandlers.remove(channel);
    } else {
      dartHandlers.put(channel, handler);
    }
  }

  // DartHandler: messages Android sends to Dart.

  @Override
  public void onMessage(
      @NonNull String channel, @Nullable ByteBuffer message, @NonNull BinaryReply reply) {
    BinaryMessageHandler handler = dartHandlers.get(channel);
    if (handler != null) {
      handler.onMessage(message, reply);
      return;
    }
    MethodCallListener listener = methodCallListener;
    MethodCall call = null;
    if (listener != null && message != null) {
      try {
        call = CODEC.decodeMethodCall(message);
      } catch (IllegalArgumentException notAMethodCall) {
        // answered below with the empty reply
      }
    }
    if (call == null) {
      reply.reply(null);
      return;
    }
    listener.onMethodCall(channel, call, resultFor(reply));
  }

  /** Sets (or with null clears) the listener for Android's method calls to Dart. */
  public void setMethodCallListener(@Nullable MethodCallListener listener) {
    methodCallListener = listener;
  }

  /**
   * Calls method on channel as Dart would; result (may be null) gets the Android handler's
   * success / error, or notImplemented when nothing handles it.
   */
  public void invokeFromDart(
      @NonNull String channel,
      @NonNull String method,
      @Nullable Object arguments,
      @Nullable MethodChannel.Result result) {
    new MethodChannel(this, channel, CODEC).invokeMethod(method, arguments, result);
  }

  /**
   * Listens on the EventChannel channel as Dart would: events go to events (success / error /
   * endOfStream), and ack (may be null) gets the reply to the "listen" call: success(null), an
   * error if the stream handler threw, or notImplemented if there is no stream handler.
   */
  public void listen(
      @NonNull String channel,
      @Nullable Object arguments,
      @NonNull EventChannel.EventSink events,
      @Nullable MethodChannel.Result ack) {
    setMessageHandler(
        channel,
        (message, reply) -> {
          decodeEvent(message, events);
          reply.reply(null);
        });
    invokeFromDart(channel, "listen", arguments, ack);
  }

  /** Stops listening on the EventChannel channel and sends "cancel" to Android. */
  public void cancel(@NonNull String channel, @Nullable Object arguments) {
    setMessageHandler(channel, null);
    invokeFromDart(channel, "cancel", arguments, null);
  }

  // Helpers, also for hosts that use a raw DartExecutor.DartHandler (decode a call with
  // CODEC.decodeMethodCall, a reply with CODEC.decodeEnvelope).

  /** Passes one EventChannel message to events: null is endOfStream. */
  public static void decodeEvent(@Nullable ByteBuffer event, @NonNull EventChannel.EventSink events) {
    if (event == null) {
      events.endOfStream();
      return;
    }
    Object value;
    try {
      value = CODEC.decodeEnvelope(event);
    } catch (FlutterException e) {
      events.error(e.code, e.getMessage(), e.details);
      return;
    }
    events.success(value);
  }

  /** A Result that encodes its answer into reply with CODEC. */
  @NonNull
  public static MethodChannel.Result resultFor(@NonNull BinaryReply reply) {
    return new MethodChannel.Result() {
      @Override
      public void success(@Nullable Object result) {
        reply.reply(CODEC.encodeSuccessEnvelope(result));
      }

      @Override
      public void error(
          @NonNull String errorCode, @Nullable String errorMessage, @Nullable Object errorDetails) {
        reply.reply(CODEC.encodeErrorEnvelope(errorCode, errorMessage, errorDetails));
      }

      @Override
      public void notImplemented() {
        reply.reply(null);
      }
    };
  }

  private static final class DartValueCodec extends StandardMessageCodec {
    @Override
    protected void writeValue(@NonNull ByteArrayOutputStream stream, @Nullable Object value) {
      if (value instanceof Long && (Long) value == ((Long) value).intValue()) {
        super.writeValue(stream, ((Long) value).intValue());
      } else {
        super.writeValue(stream, value);
      }
    }
  }
}
