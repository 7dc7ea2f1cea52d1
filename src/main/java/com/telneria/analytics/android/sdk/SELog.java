/*
 * Wraps logcat so that SDK messages print only while logging is switched on; TelneRiaAPIHelper
 * sets this at start from the config's log flag.
 */
package com.telneria.analytics.android.sdk;

import android.util.Log;

/**
 * The SDK's log, printed only while enabled.
 */
public class SELog {
    /**
     * Volatile, so a switch made on one thread is seen at once by the logging threads.
     */
    private static volatile boolean sEnableLog;

    public static void setEnableLog(boolean enable) {
        sEnableLog = enable;
    }

    public static boolean isLogEnabled() {
        return sEnableLog;
    }

    public static void d(String tag, String msg) {
        if (sEnableLog) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (sEnableLog) {
            Log.i(tag, msg);
        }
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (sEnableLog) {
            Log.i(tag, msg, tr);
        }
    }

    public static void printStackTrace(Exception e) {
        // Null exceptions are skipped; others go out at error level under the tag "SE.Exception".
        if (sEnableLog && e != null) {
            Log.e("SE.Exception", "", e);
        }
    }
}
