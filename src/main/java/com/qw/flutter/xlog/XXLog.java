/*
 * Static logging facade that forwards each tag and message to the XLogWrapper singleton. The level
 * is passed as a one-letter string: "v", "i", "d", "w" or "e".
 */
package com.qw.flutter.xlog;

public class XXLog {
    public static void v(String tag, String msg){
        XLogWrapper.getInstance().printLog("v", tag, msg);
    }

    public static void i(String tag, String msg){
        XLogWrapper.getInstance().printLog("i", tag, msg);
    }

    public static void d(String tag, String msg){
        XLogWrapper.getInstance().printLog("d", tag, msg);
    }

    public static void w(String tag, String msg) {
        XLogWrapper.getInstance().printLog("w", tag, msg);
    }
    public static void e(String tag, String msg){
        XLogWrapper.getInstance().printLog("e", tag, msg);
    }

}
