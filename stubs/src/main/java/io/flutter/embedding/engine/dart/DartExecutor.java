// Plain stand-in for the Flutter engine's io.flutter.embedding.engine.dart.DartExecutor, not the
// real engine: there is no Dart VM. It is the engine's BinaryMessenger and routes by channel name:
//  - Android -> Dart: send(...) goes to the DartHandler a host installs with setDartHandler (for
//    example a DartSide); with no DartHandler every message gets the empty (null) reply.
//  - Dart -> Android: the host calls sendFromDart(...), which goes to the handler Android code
//    registered for that channel with setMessageHandler; with none it gets the empty reply.
// Everything runs synchronously on the calling thread, and replies are delivered on whatever
// thread calls reply(). Plugins expect calls from Dart on the main thread, so a host should call
// sendFromDart there. Each reply may be sent once; a second one throws IllegalStateException.
package io.flutter.embedding.engine.dart;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import io.flutter.plugin.common.BinaryMessenger;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class DartExecutor implements BinaryMessenger {
  private static final String TAG = "DartExecutor";

  /** Host side: receives every message Android sends to Dart. */
  public interface DartHandler {
    void onMessage(@NonNull String channel, @Nullable ByteBuffer message, @NonNull BinaryReply reply);
  }

  private final Map<String, BinaryMessageHandler> androidHandlers = new ConcurrentHashMap<>();
  @Nullable private volatile DartHandler dartHandler;

  @NonNull
  public BinaryMessenger getBinaryMessenger() {
    return this;
  }

  @Override
  public void send(@NonNull String channel, @Nullable ByteBuffer message) {
    send(channel, message, null);
  }

  @Override
  public void send(
      @NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
    BinaryReply reply = new OnceReply(callback);
    DartHandler handler = dartHandler;
    if (handler == null) {
      reply.reply(null);
    } else {
      handler.onMessage(channel, message, reply);
    }
  }

  @Override
  public void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler) {
    if (handler == null) {
      androidHandlers.remove(channel);
    } else {
      androidHandlers.put(channel, handler);
    }
  }

  /** Host side: installs (or with null removes) the receiver of messages sent to Dart. */
  public void setDartHandler(@Nullable DartHandler handler) {
    dartHandler = handler;
  }

  /**
   * Host side: delivers message as if Dart sent it on channel. callback (may be null) gets the
   * Android handler's reply; null when there is no handler, it gave no reply, or it threw (the
   * exception is logged).
   */
  public void sendFromDart(
      @NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback) {
    OnceReply reply = new OnceReply(callback);
    BinaryMessageHandler handler = androidHandlers.get(channel);
    if (handler == null) {
      reply.reply(null);
      return;
    }
    try {
      handler.onMessage(message, reply);
    } catch (Exception e) {
      Log.e(TAG, "Uncaught exception in the handler for channel " + channel, e);
      if (!reply.sent.get()) {
        reply.reply(null);
      }
    }
  }

  /** Host side: whether Android code has a handler registered for channel. */
  public boolean hasMessageHandler(@NonNull String channel) {
    return androidHandlers.containsKey(channel);
  }

  private static final class OnceReply implements BinaryReply {
    final AtomicBoolean sent = new AtomicBoolean();
    @Nullable private final BinaryReply target;

    OnceReply(@Nullable BinaryReply target) {
      this.target = target;
    }

    @Override
    public void reply(@Nullable ByteBuffer reply) {
      if (sent.getAndSet(true)) {
        throw new IllegalStateException("Reply already submitted");
      }
      if (target != null) {
        target.reply(reply);
      }
    }
  }
}
