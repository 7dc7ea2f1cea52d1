/*
 * Plain stand-in for Umeng APM's UMCrash (crash reporting service): once a callback is registered,
 * an uncaught exception is logged as a crash report (thread, exception, the callback's text) and
 * then handed on to the handler that was there before.
 */
package com.umeng.umcrash;

import android.util.Log;

public class UMCrash {
    private static UMCrashCallback callback;
    private static boolean handlerInstalled;

    public static synchronized void registerUMCrashCallback(UMCrashCallback cb) {
        callback = cb;
        if (handlerInstalled) {
            return;
        }
        handlerInstalled = true;
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            Log.e("UMCrash", "crash report: thread " + thread.getName() + "\n"
                    + Log.getStackTraceString(e) + "callback: " + callback.onCallback());
            if (previous != null) {
                previous.uncaughtException(thread, e);
            } else {
                e.printStackTrace();
            }
        });
    }
}
