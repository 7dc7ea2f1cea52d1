package com.telneria.iop.sdk.common;

import com.telneria.base.lib.core.interfaces.IServiceProtocol;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IEventTracker;

import org.json.JSONObject;

/**
 * The EVENT_TRACKER_SERVICE: takes the SDK's events.
 */
public class EventTracker implements IServiceProtocol, IEventTracker {
    private static final String TAG = "EventTracker";

    @Override
    public String serviceName() {
        return IOPServiceNames.EVENT_TRACKER_SERVICE;
    }

    @Override
    public void track(String event, JSONObject properties) {
        LogClient.d(TAG, "track " + event + " " + properties);
    }
}
