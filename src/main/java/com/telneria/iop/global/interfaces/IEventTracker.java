package com.telneria.iop.global.interfaces;

import org.json.JSONObject;

/**
 * The tracker that takes the SDK's events (the EVENT_TRACKER_SERVICE).
 */
public interface IEventTracker {
    void track(String event, JSONObject properties);
}
