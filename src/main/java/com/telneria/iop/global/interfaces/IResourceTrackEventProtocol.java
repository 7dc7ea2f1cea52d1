/*
 * Tracking contract for a resource site. It has a call to register super properties and one for
 * generic named events. It also has fetch, exposure and click events, where fetch and exposure
 * take a toCache flag.
 */
package com.telneria.iop.global.interfaces;

import org.json.JSONObject;

/**
 * Tracking of a resource site's events.
 */
public interface IResourceTrackEventProtocol {
    void registerSuperProperties(JSONObject properties);

    void track(String eventName, JSONObject properties);

    void trackResourceFetched(JSONObject properties, Boolean toCache);

    void trackResourceExposure(JSONObject properties, Boolean toCache);

    void trackResourceClick(JSONObject properties);
}
