/*
 * Forwards each log level to XXLog with the tag prefixed by the library name, e.g. tag TaskHandler
 * becomes 【N.IMCoreLib】TaskHandler.
 */
package com.dorratro.imlib.util;

import com.qw.flutter.xlog.XXLog;

/**
 * 为 {@link XXLog} 的日志标签统一添加库前缀
 */
public class IMLog {

    private static final String TAG = "【N.IMCoreLib】";

    public static void v(String tag, String msg) {
        XXLog.v(TAG + tag, msg);
    }

    public static void d(String tag, String msg) {
        XXLog.d(TAG + tag, msg);
    }

    public static void i(String tag, String msg) {
        XXLog.i(TAG + tag, msg);
    }

    public static void w(String tag, String msg) {
        XXLog.w(TAG + tag, msg);
    }

    public static void e(String tag, String msg) {
        XXLog.e(TAG + tag, msg);
    }
}
