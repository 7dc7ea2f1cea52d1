/*
 * Static wrappers around android.util.Log at the verbose, debug, info, warn and error levels, all
 * gated by one shared debug flag. Single-argument methods log under the fixed tag, and the keyed
 * overloads append the key to that tag.
 */
package com.dorratro.analytics.sdk.util;

import android.util.Log;

/**
 * 日志输出的工具类
 */
public class LogUtils {
    /**
     * Every call uses this prefix as its tag; for example, key "net" yields tag
     * "acme_log_native>>> net".
     */
    private static final String LOG_TAG = "acme_log_native>>> ";
    /**
     * The flag starts false, so every method returns without logging until it is set to true. It
     * is read on each call, so a change takes effect immediately.
     */
    private static boolean IS_DEBUG = false;

    public static void i(String msg) {
        if (IS_DEBUG) {
            Log.i(LOG_TAG, msg);
        }
    }

    public static void i(String key, String msg) {
        if (IS_DEBUG) {
            Log.i(LOG_TAG + key, msg);
        }
    }


    public static void v(String msg) {
        if (IS_DEBUG) {
            Log.v(LOG_TAG, msg);
        }
    }

    public static void v(String key, String msg) {
        if (IS_DEBUG) {
            Log.v(LOG_TAG + key, msg);
        }
    }
    public static void d(String msg) {
        if (IS_DEBUG) {
            Log.d(LOG_TAG, msg);
        }
    }

    public static void d(String key, String msg) {
        if (IS_DEBUG) {
            Log.d(LOG_TAG + key, msg);
        }
    }


    public static void w(String msg) {
        if (IS_DEBUG) {
            Log.w(LOG_TAG, msg);
        }
    }

    public static void w(String key, String msg) {
        if (IS_DEBUG) {
            Log.w(LOG_TAG + key, msg);
        }
    }


    public static void e(String msg) {
        if (IS_DEBUG) {
            Log.e(LOG_TAG, msg);
        }
    }

    /**
     * The key only changes the tag, not the message, and a null key becomes "null" through string
     * concatenation.
     */
    public static void e(String key, String msg) {
        if (IS_DEBUG) {
            Log.e(LOG_TAG + key, msg);
        }
    }


}
