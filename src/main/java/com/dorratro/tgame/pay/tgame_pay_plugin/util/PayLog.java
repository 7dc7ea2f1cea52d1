/*
 * Routes each pay-plugin log call to the XXLog method of the same level, prefixing the caller's
 * sub-tag with a shared library tag so this library's entries can be filtered together.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.util;

import com.qw.flutter.xlog.XXLog;

/**
 * 日志统一入口
 */
public class PayLog {

    public static final String TAG = "【N.TGamePayLib】";

    public static void v(String subTag, String msg) {
        XXLog.v(TAG + subTag, msg);
    }

    public static void d(String subTag, String msg) {
        XXLog.d(TAG + subTag, msg);
    }

    public static void i(String subTag, String msg) {
        XXLog.i(TAG + subTag, msg);
    }

    public static void w(String subTag, String msg) {
        XXLog.w(TAG + subTag, msg);
    }

    public static void e(String subTag, String msg) {
        XXLog.e(TAG + subTag, msg);
    }

}
