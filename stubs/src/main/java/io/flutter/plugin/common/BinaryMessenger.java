// Plain stand-in for the Flutter engine's io.flutter.plugin.common.BinaryMessenger, not the real
// engine. On this host the one implementation on the Android side is
// io.flutter.embedding.engine.dart.DartExecutor; io.flutter.embedding.engine.dart.DartSide is the
// messenger a host program uses to play the Dart side.
package io.flutter.plugin.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.nio.ByteBuffer;

public interface BinaryMessenger {
  /** Sends a message to the other side and ignores any reply. */
  void send(@NonNull String channel, @Nullable ByteBuffer message);

  /** Sends a message to the other side; callback gets the reply, null meaning "no reply". */
  void send(@NonNull String channel, @Nullable ByteBuffer message, @Nullable BinaryReply callback);

  /** Registers the handler for messages arriving on channel; null unregisters it. */
  void setMessageHandler(@NonNull String channel, @Nullable BinaryMessageHandler handler);

  interface BinaryReply {
    /** Sends the reply, at most once; null is an empty reply. */
    void reply(@Nullable ByteBuffer reply);
  }

  interface BinaryMessageHandler {
    void onMessage(@Nullable ByteBuffer message, @NonNull BinaryReply reply);
  }
}
