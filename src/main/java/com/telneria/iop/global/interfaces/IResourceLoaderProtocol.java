/*
 * Contract for loading resources by id with targeting of type T, reporting through a listener and
 * tracker, plus placeholder lookup by callback or directly.
 */
package com.telneria.iop.global.interfaces;

import com.telneria.base.lib.core.interfaces.IRunnableWith2ParamType;
import com.telneria.iop.global.TelneriaIOPResource;

import org.json.JSONObject;

public interface IResourceLoaderProtocol<T> {

    void setLoaderListener(IResourceLoaderListener listener);

    void setEventTracker(IResourceTrackEventProtocol tracker);

    void loadResource(String idStr, T targeting, boolean shouldCacheResponse);

    /**
     * Does nothing unless an implementation overrides it.
     */
    default void cancel() {
    }

    void loadPlaceholderResource(String idStr, IRunnableWith2ParamType<Boolean, TelneriaIOPResource<JSONObject>> callBack);

    TelneriaIOPResource<?> getPlaceholderResource(String idStr);
}
