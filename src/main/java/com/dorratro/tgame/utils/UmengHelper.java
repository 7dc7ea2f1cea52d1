/*
 * Sets up the Umeng analytics and crash SDKs from shared static key and secret fields. preInit
 * passes only the key and secret. init also stores the debug flag, turns on SDK logging in debug,
 * sends a crash option bundle and registers a crash callback that reports that flag.
 */
package com.dorratro.tgame.utils;

import android.content.Context;
import android.os.Bundle;

import com.uc.crashsdk.export.CrashApi;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umcrash.UMCrash;
import com.umeng.umcrash.UMCrashCallback;

public class UmengHelper {
    private static final String TAG = "UmengHelper";

    public static String appkey = "YOUR_UMENG_APPKEY";

    public static String secret = "YOUR_UMENG_SECRET";

    public static String deviceToken;

    /**
     * The crash callback reads this field when it runs instead of capturing it, so it reports the
     * value from the latest init call.
     */
    private static boolean isDebugMode;

    public static void init(Context context, boolean isDebugMode, String channel) {

        UmengHelper.isDebugMode = isDebugMode;
        UMConfigure.init(context,
                appkey, channel,
                UMConfigure.DEVICE_TYPE_PHONE, secret)
        ;
        UMConfigure.setLogEnabled(isDebugMode);
        Bundle bundle = new Bundle();
        bundle.putBoolean("mCallNativeDefaultHandler", true);
        CrashApi.getInstance().updateCustomInfo(bundle);
        UMCrash.registerUMCrashCallback(new UMCrashCallback() {
            @Override
            public String onCallback() {
                return "是否是Debug模式或测试环境：" + UmengHelper.isDebugMode;
            }
        });
    }

    public static void preInit(Context context) {
        UMConfigure.preInit(context, appkey, secret);
    }
}
