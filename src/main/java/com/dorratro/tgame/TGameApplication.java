package com.dorratro.tgame;

import android.app.Application;
import android.os.Handler;

import com.dorratro.tgame.inject.TGameComponent;
import com.dorratro.tgame.utils.UmengHelper;
import com.qw.flutter.thirdlogin.util.LogUtils;

import io.flutter.app.FlutterApplication;

import java.util.Map;

public class TGameApplication extends FlutterApplication {

    /**
     * Holds the application so static helpers can reach a Context.
     */
    public static Application mContext;

    public static Handler sChannelHandler;

    public static Map<String, String> initChannelMap;

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        TGameComponent.start(this);
        // Only pre-initialises Umeng here. Full init runs later, when Dart calls initUmeng.
        UmengHelper.preInit(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        LogUtils.d("TGameApplication terminate");
    }
}
