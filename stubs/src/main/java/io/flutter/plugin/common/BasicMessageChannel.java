// Plain stand-in for the Flutter engine's io.flutter.plugin.common.BasicMessageChannel, not the
// real engine. Messages are encoded with the channel's MessageCodec and travel through the
// BinaryMessenger under the channel name; everything runs synchronously on the calling thread.
package io.flutter.plugin.common;

import android.util.Log;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class BasicMessageChannel<T> {
  private static final String TAG = "BasicMessageChannel";

  private final BinaryMessenger messenger;
  private final String name;
  private final MessageCodec<T> codec;

  public BasicMessageChannel(
      @NonNull BinaryMessenger messenger, @NonNull String name, @NonNull MessageCodec<T> codec) {
    this.messenger = messenger;
    this.name = name;
    this.codec = codec;
  }

  /** Sends message to the other side and ignores any reply. */
  public void send(@Nullable T message) {
    send(message, null);
  }

  /** Sends message; callback gets the decoded reply (null when there was no reply). */
  public void send(@Nullable T message, @Nullable Reply<T> callback) {
    messenger.send(
        name,
        codec.encodeMessage(message),
        callback == null ? null : reply -> callback.reply(codec.decodeMessage(reply)));
  }

  /**
   * Sets the handler for messages from the other side; null removes it. A handler that throws is
   * logged and answered with an empty reply.
   */
  public void setMessageHandler(@Nullable MessageHandler<T> handler) {
    messenger.setMessageHandler(
        name,
        handler == null
            ? null
            : (message, reply) -> {
              try {
                handler.onMessage(
                    codec.decodeMessage(message), answer -> reply.reply(codec.encodeMessage(answer)));
              } catch (Exception e) {
                Log.e(TAG + "#" + name, "Failed to handle message", e);
                try {
                  reply.reply(null);
                } catch (IllegalStateException alreadyReplied) {
                  // the handler had replied before it threw
                }
              }
            });
  }

  public interface MessageHandler<T> {
    void onMessage(@Nullable T message, @NonNull Reply<T> reply);
  }

  public interface Reply<T> {
    void reply(@Nullable T reply);
  }
}
