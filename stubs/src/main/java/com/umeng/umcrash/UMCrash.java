/*
 * Plain stand-in for Umeng APM's UMCrash (crash reporting service): keeps the callback whose text
 * a crash report would carry.
 */
package com.umeng.umcrash;

public class UMCrash {
    private static UMCrashCallback callback;

    public static void registerUMCrashCallback(UMCrashCallback cb) {
        callback = cb;
    }

    public static UMCrashCallback getCallback() {
        return callback;
    }
}
