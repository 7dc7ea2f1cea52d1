/*
 * Static logging facade that sends each level (v, d, i, w, e) to the XXLog method of the same
 * level, prefixing every caller tag with this class's fixed TAG so all entries share one
 * searchable marker.
 */
package com.dorratro.tgame.utils;

import com.qw.flutter.xlog.XXLog;

public class TGameLogUtils {

    /**
     * Goes before the caller's tag, so d("Net", msg) logs under the tag "【N.TGameLogUtils】Net"; a
     * null tag still logs, as "【N.TGameLogUtils】null".
     */
    public static final String TAG = "【N.TGameLogUtils】";

    /**
     * verbose日志
     */
    public static void v(String tag, String msg) {
        XXLog.v(TAG + tag, msg);
    }

    /**
     * debug日志
     */
    public static void d(String tag, String msg) {
        XXLog.d(TAG + tag, msg);
    }

    /**
     * info日志
     */
    public static void i(String tag, String msg) {
        XXLog.i(TAG + tag, msg);
    }

    /**
     * warn日志
     */
    public static void w(String tag, String msg) {
        XXLog.w(TAG + tag, msg);
    }

    /**
     * error日志
     */
    public static void e(String tag, String msg) {
        XXLog.e(TAG + tag, msg);
    }
}
