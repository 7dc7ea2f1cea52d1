/*
 * Plain stand-in for Umeng's UMConfigure (analytics/crash service). The real SDK reports to
 * Umeng's servers, which this machine must not contact; this one records what it was given.
 */
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static boolean preInited;
    public static boolean inited;
    public static String channel;
    private static boolean logEnabled;

    public static void preInit(Context context, String appkey, String channel) {
        preInited = true;
        log("preInit " + appkey);
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.channel = channel;
        inited = true;
        log("init " + appkey + " channel=" + channel);
    }

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    private static void log(String msg) {
        if (logEnabled) {
            Log.i("UMConfigure", msg);
        }
    }
}
