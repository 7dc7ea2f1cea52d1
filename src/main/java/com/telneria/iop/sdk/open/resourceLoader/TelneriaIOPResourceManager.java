/*
 * Scopes resource loading and tracking to one unitId. Each instance builds its own
 * TelneriaIOPResourceLoader, wires it to the event-tracker service looked up at field
 * initialization, and forwards load, placeholder and cancel calls with its stored unitId. The
 * three tracking methods pass caller properties through realProperties, which adds unitId as
 * $site_id before handing them to the tracker service. Instances come from
 * TelneriaIOPSdkImpl.getResourceManagerWithUnitId or from the public constructor.
 */
package com.telneria.iop.sdk.open.resourceLoader;

import com.telneria.base.lib.core.interfaces.IRunnableWith2ParamType;
import com.telneria.base.lib.core.module.ServiceManager;
import com.telneria.base.lib.core.utils.JSONUtils;
import com.telneria.iop.global.TelneriaIOPResource;
import com.telneria.iop.global.TelneriaIOPResourceTargeting;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IResourceLoaderListener;
import com.telneria.iop.global.interfaces.IResourceTrackEventProtocol;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 给定 unitID 的资源管理器
 * 仅仅为基于给定 Unit 的相关数据埋点和资源加载接口
 */
public class TelneriaIOPResourceManager {
    /**
     * Field initializers run before the constructor body, so trackerImpl is already set when the
     * constructor hands it to the loader.
     */
    private final IResourceTrackEventProtocol trackerImpl
            = ServiceManager.sharedInstance().getServiceByName(
            IOPServiceNames.RESOURCE_SITE_EVENT_TRACKER_SERVICE, IResourceTrackEventProtocol.class);

    private final TelneriaIOPResourceLoader loader;
    private final String unitId;
    public TelneriaIOPResourceManager(String unitId) {
        this.unitId = unitId;
        loader = new TelneriaIOPResourceLoader();
        loader.setEventTracker(trackerImpl);
    }

    /**
     * 设置资源加载器的监听，即只能给定一个监听
     */
    public void setResourceLoaderListener(IResourceLoaderListener resourceLoaderListener) {
        loader.setLoaderListener(resourceLoaderListener);
    }

    /**
     * 请强制约定，不可以多个unitID共用一个
     * 同一个资源加载器，即资源加载器的作用域为给定的 unitId
     */
    public void loadResource(TelneriaIOPResourceTargeting mixTargeting) {
        loader.loadResource(unitId, mixTargeting, true);
    }

    /**
     * 加载占位资源
     */
    public void loadPlaceholderResource(String unitId, IRunnableWith2ParamType<Boolean, TelneriaIOPResource<JSONObject>> callback) {
        // Uses the parameter unitId, which shadows the field. getPlaceholderResource reads by the
        // stored unitId, so the two refer to the same placeholder only when the caller passes the
        // same id.
        loader.loadPlaceholderResource(unitId, callback);
    }

    public TelneriaIOPResource<?> getPlaceholderResource() {
        return loader.getPlaceholderResource(unitId);
    }

    /**
     * 取消资源请求
     */
    public void cancel() {
        loader.cancel();
    }

    /**
     * 资源请求的埋点
     * @param properties -- 参数意义与协议一致
     */
    public void trackResourceFetched(JSONObject properties, Boolean success) {
        trackerImpl.trackResourceFetched(realProperties(properties), success);
    }

    /**
     * 资源曝光的埋点
     * @param properties -- 参数意义与协议一致
     * @param isAutoTrack -- 自动曝光上报时请传入 true，以便于与手动上报区别
     */
    public void trackResourceExposure(JSONObject properties, Boolean isAutoTrack){
        trackerImpl.trackResourceExposure(realProperties(properties), isAutoTrack);
    }

    /**
     * 资源点击的埋点
     */
    public void trackResourceClick(JSONObject properties){
        trackerImpl.trackResourceClick(realProperties(properties));
    }

    // 合并属性并附带当前 unitId 作为 $site_id
    JSONObject realProperties(JSONObject properties) {
        // A null unitId returns the caller's object as is, including null.
        if (unitId == null) { return properties; }

        // For unitId "u1" this starts as {"$site_id":"u1"}.
        JSONObject ruleData = new JSONObject(new HashMap<String, String>() {{
            put("$site_id", unitId);
        }});
        JSONUtils.mergeJSONObject(properties, ruleData);
        // Returns the new ruleData object rather than the caller's properties. Its keys beyond
        // $site_id come from JSONUtils.mergeJSONObject.
        return ruleData;

    }
}
