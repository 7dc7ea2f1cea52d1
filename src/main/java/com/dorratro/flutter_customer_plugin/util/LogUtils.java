/*
 * Forwards each log call to the XXLog method of the same level, after joining a fixed prefix to
 * the caller's tag, so every line from this helper starts with one shared tag.
 */
package com.dorratro.flutter_customer_plugin.util;

import com.qw.flutter.xlog.XXLog;

/**
 *
 * 打印日志类
 *
 */

public class LogUtils {
    private static final String TAG = "QiyuBizLog>>";

    public static void v(String tag, String msg) {
        XXLog.v(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        XXLog.i(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        XXLog.d(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        XXLog.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        XXLog.e(TAG + tag, msg);
    }

}
