/*
 * Plain stand-in for Umeng's UMConfigure (analytics/crash service); it records what it was given.
 * The served com.umeng.umsdk:common 9.8.9 does not run on the JVM: its classes.jar is class
 * version 51 without stack map frames, so loading UMConfigure fails verification at the first
 * call, UmengHelper.preInit in TGameApplication.onCreate ("java.lang.VerifyError: Expecting a
 * stackmap frame at branch target 15" in UMConfigure.preInit), and the start fails. With the
 * verifier turned off, its init still fails: it logs that umeng-asms (native code) is missing.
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
