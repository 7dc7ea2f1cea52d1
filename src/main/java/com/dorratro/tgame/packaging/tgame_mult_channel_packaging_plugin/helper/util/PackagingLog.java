/*
 * Forwards each log call to the same-level XXLog method, putting a fixed library prefix before the
 * caller's tag; the prefix is public, so other code can reuse it.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util;

import com.qw.flutter.xlog.XXLog;

public class PackagingLog {
    public static final String TAG = "【TGameMutiChannelPackingLib】";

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
