// Plain stand-in for the Flutter engine's io.flutter.Log, written for running this app without
// the Flutter engine. It is not the real engine: every call goes straight to android.util.Log.
package io.flutter;

import androidx.annotation.NonNull;

public final class Log {
  private Log() {}

  public static void v(@NonNull String tag, @NonNull String message) { android.util.Log.v(tag, message); }

  public static void v(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) { android.util.Log.v(tag, message, tr); }

  public static void d(@NonNull String tag, @NonNull String message) { android.util.Log.d(tag, message); }

  public static void d(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) { android.util.Log.d(tag, message, tr); }

  public static void i(@NonNull String tag, @NonNull String message) { android.util.Log.i(tag, message); }

  public static void i(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) { android.util.Log.i(tag, message, tr); }

  public static void w(@NonNull String tag, @NonNull String message) { android.util.Log.w(tag, message); }

  public static void w(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) { android.util.Log.w(tag, message, tr); }

  public static void e(@NonNull String tag, @NonNull String message) { android.util.Log.e(tag, message); }

  public static void e(@NonNull String tag, @NonNull String message, @NonNull Throwable tr) { android.util.Log.e(tag, message, tr); }
}
