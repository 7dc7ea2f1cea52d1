package com.telneria.iop.sdk.open.interfaces;

import android.content.Context;

import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.sdk.open.TelneriaIOPConfigs;
import com.telneria.iop.sdk.open.resourceLoader.TelneriaIOPResourceManager;

import org.json.JSONObject;

/**
 * Implemented by TelneriaIOPSdkImpl and by TelneriaIOPSdkEmptyImpl. The empty one returns "-1",
 * false and null, and ignores every other call.
 */
public interface ITelneriaIOPSdk {
    void startWith(Context context, TelneriaIOPConfigs configs);
    /**
     * Implementations store idVal as the business id value and idType as its type.
     */
    void bindBizID(String idVal, String idType);
    void setEnv(IOPEnvironment env);
    String version();

    /**
     * 判断SDK是否被初始化成功
     */
    boolean isSdkInitialized();
    /**
     * 给定 unitId 获取获取资源管理器
     * 请注意，该接口会返回一个基于某个unit的资源管理器
     * 当返回 null 时，说明当前 sdk 可能未初始化
     * 请保证 TelneriaIOPSdk 已经初始化后，才可以获取其
     * 相应的返回值
     */
    TelneriaIOPResourceManager getResourceManagerWithUnitId(String unitId);

    /**
     * 外部埋点方法
     */
    void track(String event, JSONObject properties);
}
