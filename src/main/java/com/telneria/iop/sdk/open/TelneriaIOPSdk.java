/*
 * Exposes the SDK's public entry point as one eagerly created instance that forwards each business
 * call to the ITelneriaIOPSdk held in impl. sharedInstance is the only way to obtain the object,
 * and it installs TelneriaIOPSdkImpl on first use. startWith then passes the context and configs
 * to that impl, and bizID, environment, version, resource-manager and tracking calls go to the
 * same impl. The logging switch goes straight to LogClient, and the static lifecycle hooks forward
 * an Activity's callbacks to LifecycleManager without touching impl.
 */
package com.telneria.iop.sdk.open;

import android.app.Activity;
import android.content.Context;

import com.telneria.base.lib.core.common.LifecycleManager;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.sdk.open.interfaces.ITelneriaIOPSdk;
import com.telneria.iop.sdk.open.resourceLoader.TelneriaIOPResourceManager;

import org.json.JSONObject;

/**
 * 统一运营平台业务 SDK
 */
public class TelneriaIOPSdk {
    private static final String TAG = "TelneriaIOPSdk";
    /**
     * Created when the class is initialized, so the constructor's logger-tag setup runs before any
     * SDK method is called.
     */
    private final static TelneriaIOPSdk sInstance = new TelneriaIOPSdk();
    /**
     * Stays null until sharedInstance runs, because the constructor does not set it.
     */
    private ITelneriaIOPSdk impl;

    private TelneriaIOPSdk() {
        LogClient.setLoggerTag("TelneriaIOPSdkLogger");
    };

    /**
     * 单例化 SDK
     */
    public static TelneriaIOPSdk sharedInstance() {
        // Locks on the singleton itself so that concurrent first calls create only one
        // TelneriaIOPSdkImpl. Every later call returns the same instance and implementation.
        synchronized (sInstance) {
            if (sInstance.impl == null) {
                sInstance.impl = new TelneriaIOPSdkImpl();
            }
            return sInstance;
        }
    }

    /**
     * 开启运营业务SDK
     */
    public void startWith(Context context, TelneriaIOPConfigs configs) {
        // Switches to the no-op implementation only when impl and context are both null. Otherwise
        // the call goes to whatever impl already holds, and context is passed on as given.
        if (sInstance.impl == null && context == null) {
            sInstance.impl = new TelneriaIOPSdkEmptyImpl();
            LogClient.w(TAG, "context 为空！");
        }
        impl.startWith(context, configs);
    }

    /**
     * 设置 sdk 的业务 idVal
     * @param idVal 业务 Id
     * @param idType 业务 Id 类型
     */
    public void bindBizID(String idVal, String idType) {
        impl.bindBizID(idVal, idType);
    }

    /**
     * 设置运行的环境
     */
    public void setEnv(IOPEnvironment env) {
        impl.setEnv(env);
    }

    /**
     * 是否打印日志
     */
    public void showDebugLogs(boolean enabled) {
        // Sets a global LogClient flag and does not depend on impl or on whether startWith has
        // run.
        LogClient.setLoggerEnable(enabled);
    }

    /**
     * 获取版本号
     */
    public String version() {
        return impl.version();
    }

    /**
     * SDK 是否已经被初始化了
     * @return false - 初始化失败，true - 初始化成功
     */
    public Boolean isSdkInitialized() {
        // Boxes the primitive boolean returned by impl.
        return impl.isSdkInitialized();
    }

    /**
     * 获取到单位id相关数据
     * @param unitId 单位id资源
     */
    public TelneriaIOPResourceManager getResourceManagerWithUnitId(String unitId) {
        // With TelneriaIOPSdkImpl this returns null until startWith has marked the SDK
        // initialized, and each later call builds a new manager.
        return impl.getResourceManagerWithUnitId(unitId);
    }

    /**
     * 外部埋点上报
     */
    public void track(String event, JSONObject properties) {
        impl.track(event, properties);
    }

    /**
     * 提供全局的SDK统一生命周期
     */
    public static void onCreate(Activity activity) {
        // onCreate, onStart, onResume and onRestart also call updateActivity. onPause, onStop,
        // onDestroy and onBackPressed only forward. TelneriaIOPSdkImpl.prepareAtInit registers
        // ModuleManager as a listener on LifecycleManager.sharedInstance(null).
        LifecycleManager.sharedInstance(activity).onCreate(activity);
        updateActivity(activity);
    }

    public static void onStart(Activity activity) {
        LifecycleManager.sharedInstance(activity).onStart(activity);
        updateActivity(activity);
    }

    public static void onPause(Activity activity) {
        LifecycleManager.sharedInstance(activity).onPause(activity);
    }

    public static void onResume(Activity activity) {
        LifecycleManager.sharedInstance(activity).onResume(activity);
        updateActivity(activity);
    }

    public static void onRestart(Activity activity) {
        LifecycleManager.sharedInstance(activity).onRestart(activity);
        updateActivity(activity);
    }

    public static void onStop(Activity activity) {
        LifecycleManager.sharedInstance(activity).onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        LifecycleManager.sharedInstance(activity).onDestroy(activity);
    }

    public static void onBackPressed(Activity activity) {
        LifecycleManager.sharedInstance(activity).onBackPressed(activity);
    }

    private static void updateActivity(Activity activity) {

    }
}
