/*
 * Wraps the resource-loader service registered in ServiceManager under
 * RESOURCE_SITE_RESOURCE_LOADER_SERVICE, and forwards listener, tracker, load, placeholder and
 * cancel calls to it unchanged. TelneriaIOPResourceManager creates one loader per manager, sets
 * the tracker right after construction and passes its own unitId to each load, so each loader
 * instance serves a single unit.
 */
package com.telneria.iop.sdk.open.resourceLoader;

import com.telneria.base.lib.core.interfaces.IRunnableWith2ParamType;
import com.telneria.base.lib.core.module.ServiceManager;
import com.telneria.iop.global.TelneriaIOPResource;
import com.telneria.iop.global.TelneriaIOPResourceTargeting;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IResourceLoaderListener;
import com.telneria.iop.global.interfaces.IResourceLoaderProtocol;
import com.telneria.iop.global.interfaces.IResourceTrackEventProtocol;

import org.json.JSONObject;

/**
 * 为 SDK 对外的资源加载器
 */
class TelneriaIOPResourceLoader {
    /**
     * Fixed at construction. Every method dereferences it without a null check, so a failed
     * service lookup surfaces as NullPointerException on first use.
     */
    private final IResourceLoaderProtocol<TelneriaIOPResourceTargeting> impl;

    TelneriaIOPResourceLoader() {
        // The lookup uses the raw IResourceLoaderProtocol class, so the targeting type parameter
        // is not checked at runtime.
        impl = ServiceManager.sharedInstance().getServiceByName(IOPServiceNames.RESOURCE_SITE_RESOURCE_LOADER_SERVICE, IResourceLoaderProtocol.class);
    }

    public void setLoaderListener(IResourceLoaderListener listener) {
        impl.setLoaderListener(listener);
    }

    /**
     * 初始化埋点相关的
     */
    void setEventTracker(IResourceTrackEventProtocol eventTracker) {
        impl.setEventTracker(eventTracker);
    }

    /**
     * 加载给定 unitId 的资源
     * 请强制保证确保一个资源加载器只加载一个 unitId
     */
    public void loadResource(String unitId, TelneriaIOPResourceTargeting mixTargeting, boolean shouldCacheResponse) {
        // shouldCacheResponse is passed through unchanged. TelneriaIOPResourceManager always passes true.
        impl.loadResource(unitId, mixTargeting, shouldCacheResponse);
    }

    /**
     * 加载占位资源
     */
    public void loadPlaceholderResource(String placeholderUnitId, IRunnableWith2ParamType<Boolean, TelneriaIOPResource<JSONObject>> callback) {
        impl.loadPlaceholderResource(placeholderUnitId, callback);
    }

    /**
     * Keyed by unitId. TelneriaIOPResourceManager passes its stored unitId here.
     */
    public TelneriaIOPResource<?> getPlaceholderResource(String unitId){
        return impl.getPlaceholderResource(unitId);
    }

    /**
     * 取消资源拉取
     */
    public void cancel() {
        impl.cancel();
    }
}
