/*
 * Implements the SDK on top of the shared IOPContext. Construction records the version and
 * registers ModuleManager for lifecycle events. startWith stores the context, copies the configs
 * into IOPContext, marks the SDK initialized, sets up the image cache and an EventTracker, and
 * schedules a module event. bindBizID and setEnv write into the same IOPContext, and setEnv also
 * sets ModuleManager's HTTPS flag. track reads the bound bizID back from IOPContext to tag events,
 * so startWith must come before tracking, and bindBizID must come before it for events to carry
 * the id.
 */
package com.telneria.iop.sdk.open;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.telneria.base.lib.core.common.AppContextManager;
import com.telneria.base.lib.core.common.LifecycleManager;
import com.telneria.base.lib.core.common.cache.ImageCacheManger;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.module.ModuleEventType;
import com.telneria.base.lib.core.module.ModuleManager;
import com.telneria.iop.global.IOPContext;
import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.sdk.common.EventTracker;
import com.telneria.iop.sdk.open.interfaces.ITelneriaIOPSdk;
import com.telneria.iop.sdk.open.resourceLoader.TelneriaIOPResourceManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 的具体实现，
 * 统一进行SDK的初始化提供基础服务到各个模块
 */
class TelneriaIOPSdkImpl implements ITelneriaIOPSdk {
    private static final String TAG = "TelneriaIOPSdkImpl";
    private static final String VERSION = "1.0.1";
    private final IOPContext sdkContext;
    /**
     * Null until startWith runs. prepareAtStart hands it to AppContextManager and
     * ImageCacheManger.
     */
    private Context context;
    /**
     * Null until prepareAtStart creates it, which is why track checks it first.
     */
    private EventTracker eventTracker;

    TelneriaIOPSdkImpl() {
        sdkContext = IOPContext.sharedInstance();
        prepareAtInit();
    }

    @Override
    public void startWith(Context context, TelneriaIOPConfigs configs) {
        this.context = context;
        prepareAtStart(configs);
    }

    @Override
    public void bindBizID(String idVal, String idType) {
        sdkContext.setBizID(idVal);
        sdkContext.setBizIDType(idType);
    }

    @Override
    public void setEnv(IOPEnvironment env) {
        sdkContext.setEnv(env);

        // dev and test turn HTTPS off, prod turns it on, and any other value leaves the flag as it
        // was. A null env makes this switch throw NullPointerException after
        // sdkContext.setEnv(null) has already run.
        switch (env){
            case dev:
            case test:
                ModuleManager.sharedInstance().modSetUseHttps(false);
                break;
            case prod:
                ModuleManager.sharedInstance().modSetUseHttps(true);
                break;
            default:
                break;
        }
    }

    @Override
    public String version() {
        return VERSION;
    }

    @Override
    public boolean isSdkInitialized() {
        return sdkContext.getSdkInitialized();
    }

    @Override
    public TelneriaIOPResourceManager getResourceManagerWithUnitId(String unitId) {
        // For example, before startWith getResourceManagerWithUnitId("u1") returns null. After
        // startWith it returns a new manager scoped to "u1".
        if (isSdkInitialized()) {
            return new TelneriaIOPResourceManager(unitId);
        } else {
            return null;
        }
    }

    @Override
    public void track(String event, JSONObject properties) {
        // eventTracker is assigned only in startWith, so events tracked before it are dropped. With a non-empty
        // bizID, $id_val and $id_type are added to the caller's object in place, unless it already
        // holds $id_val. In that case the caller's values are kept. With an empty bizID the
        // properties pass through unchanged.
        if (eventTracker == null) {
            LogClient.d(TAG, "track called before startWith");
            return;
        }
        String bizID = IOPContext.sharedInstance().getBizID();
        if (!TextUtils.isEmpty(bizID)) {
            if (properties != null) {
                if (!properties.has("$id_val")) {
                    try {
                        properties.put("$id_val", IOPContext.sharedInstance().getBizID());
                        properties.put("$id_type", IOPContext.sharedInstance().getBizIDType());
                    } catch (Exception e) {
                        LogClient.d(TAG, e.getMessage());
                    }
                    eventTracker.track(event, properties);
                } else {
                    eventTracker.track(event, properties);
                }
            } else {
                // With no caller properties, the event carries only $id_val and $id_type.
                Map<String, String> paramsData = new HashMap<>();
                paramsData.put("$id_val", IOPContext.sharedInstance().getBizID());
                paramsData.put("$id_type", IOPContext.sharedInstance().getBizIDType());
                eventTracker.track(event, new JSONObject(paramsData));
            }
        } else {
            eventTracker.track(event, properties);
        }
    }

    /******************** 初始化 ***********************/
    /**
     * 包含
     * 1、生命周期管理者的初始化，以保证全模块感知App的相关生命周期
     */
    void prepareAtInit() {
        // Runs from the constructor, so IOPContext holds the version "1.0.1" as soon as
        // sharedInstance creates this object.
        sdkContext.setSdkVersion(version());

        // 添加全局的生命周期监听
        LifecycleManager.sharedInstance(null).addLifecycleListener(
                ModuleManager.sharedInstance()
        );
    }

    /**
     * 包含
     * 1、设置全局 context 并应用配置
     * 2、初始化图片缓存与埋点
     * 3、延迟触发模块的自定义事件
     */
    void prepareAtStart(TelneriaIOPConfigs configs) {
        // The context is set before configs are applied. If configs is null, applyNewConfigs
        // throws, and the initialized flag and eventTracker are never set.
        AppContextManager.sharedInstance().setContext(context);
        applyNewConfigs(configs);
        sdkContext.setSdkInitialized(true);
        ImageCacheManger.sharedInstance().initialize(context);
        eventTracker = new EventTracker();

        // The no-argument Handler binds to the calling thread's Looper, so startWith must run on a
        // thread that has one, for example the main thread. The module event fires 100 ms later.
        new Handler().postDelayed(()->{
            // The payload is a single-entry map built as an anonymous HashMap subclass, with key
            // "getResSiteIds" and value "1".
            ModuleManager.sharedInstance().triggerEvent(ModuleEventType.custom, new HashMap<String, Object>(){{
                put("getResSiteIds","1");
            }});
        }, 100);
    }

    /**
     * Copies the four config values into the shared IOPContext. A null configs throws
     * NullPointerException at the first getter.
     */
    void applyNewConfigs(TelneriaIOPConfigs configs) {
        sdkContext.setAppKey(configs.getAppKey());
        sdkContext.setAppSecret(configs.getAppSecret());
        sdkContext.setAppName(configs.getAppName());
        sdkContext.setAppType(configs.getAppType());
    }
}
