/*
 * Provides a no-op ITelneriaIOPSdk that TelneriaIOPSdk.startWith can fall back to. Start, bizID,
 * environment and tracking calls are ignored, version reports "-1", and isSdkInitialized reports
 * false.
 */
package com.telneria.iop.sdk.open;

import android.content.Context;

import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.sdk.open.interfaces.ITelneriaIOPSdk;
import com.telneria.iop.sdk.open.resourceLoader.TelneriaIOPResourceManager;

import org.json.JSONObject;

/**
 * 提供一个空实现，当初始化失败时，提供给不同方法使用的空实现，
 * 安全保护
 */
class TelneriaIOPSdkEmptyImpl implements ITelneriaIOPSdk{
    @Override
    public void startWith(Context context, TelneriaIOPConfigs configs) {}

    @Override
    public void bindBizID(String bizID, String type) {}

    @Override
    public void setEnv(IOPEnvironment env) {}

    @Override
    public String version() {
        return "-1";
    }

    @Override
    public boolean isSdkInitialized() {
        return false;
    }

    @Override
    public TelneriaIOPResourceManager getResourceManagerWithUnitId(String unitId) {
        // Callers must null-check the result, as they must with TelneriaIOPSdkImpl before
        // initialization.
        return null;
    }

    @Override
    public void track(String event, JSONObject properties) {

    }
}
