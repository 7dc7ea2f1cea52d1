/*
 * Decorates resource site events with app and business identifiers and super properties, then
 * hands them to an IEventTracker. ResourceSiteMod.modInit injects that tracker through setTracker,
 * and until then no tracker is set. Every send goes through track, which only logs and sends
 * nothing while the SDK context reports it is not initialized. The load and exposure helpers add a
 * "1"/"0" $status flag, and click sends the caller's properties with the same decoration.
 */
package com.telneria.iop.resourcesite;

import android.text.TextUtils;

import com.telneria.base.lib.core.interfaces.IServiceProtocol;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.CommonUtils;
import com.telneria.base.lib.core.utils.JSONUtils;
import com.telneria.iop.global.IOPContext;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IEventTracker;
import com.telneria.iop.global.interfaces.IResourceTrackEventProtocol;

import org.json.JSONObject;

public class ResourceSiteEventTrackerImpl implements IServiceProtocol, IResourceTrackEventProtocol {

    private static final String TAG = "ResourceSiteEventTrackerImpl";

    /**
     * Merged into every event; starts with $function and $biz_sdk_version and grows through
     * registerSuperProperties.
     */
    private final JSONObject superProperties = new JSONObject();
    private final IOPContext sdkContext = IOPContext.sharedInstance();

    private IEventTracker tracker;

    public ResourceSiteEventTrackerImpl() {
        try {
            superProperties.putOpt(ResourceSiteEventConst.Properties.function, "iop_resource");
            // A fixed version string, not read from the SDK context.
            superProperties.putOpt(ResourceSiteEventConst.Properties.sdkVersion, "1.0.0");
        } catch (Exception e) {
            LogClient.e(TAG, e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void registerSuperProperties(JSONObject properties) {
        CommonUtils.guardNotNull(sdkContext, () -> {
            if (sdkContext.getSdkInitialized()) {
                CommonUtils.guardNotNull(tracker, () -> JSONUtils.mergeJSONObject(properties, superProperties));
            } else {
                LogClient.d(TAG, "SDK 尚未完成初始化");
            }
        });
    }

    @Override
    public void track(String eventName, JSONObject properties) {
        CommonUtils.guardNotNull(sdkContext, () -> {
            if (sdkContext.getSdkInitialized()) {
                CommonUtils.guardNotNull(tracker, () -> tracker.track(eventName, realProperties(properties)));
            } else {
                LogClient.d(TAG, "SDK 尚未完成初始化");
            }
        });
    }

    @Override
    public void trackResourceFetched(JSONObject properties, Boolean toCache) {
        // track decorates again, so the $status added here reaches the tracker as one of the
        // caller properties.
        JSONObject propertiesToTrack = realProperties(properties);
        try {
            // A null toCache throws on unboxing inside this try, so the event is still tracked,
            // just without $status.
            propertiesToTrack.put(ResourceSiteEventConst.Properties.status, toCache? "1":"0");
        } catch (Exception e) {
            LogClient.d(TAG, e.getMessage());
            e.printStackTrace();
        }
        track(ResourceSiteEventConst.Event.load, propertiesToTrack);
    }

    @Override
    public void trackResourceExposure(JSONObject properties, Boolean toCache) {
        JSONObject propertiesToTrack = realProperties(properties);
        try {
            propertiesToTrack.put(ResourceSiteEventConst.Properties.status, toCache? "1":"0");
        } catch (Exception e) {
            LogClient.d(TAG, e.getMessage());
            e.printStackTrace();
        }
        track(ResourceSiteEventConst.Event.exposure, propertiesToTrack);
    }

    @Override
    public void trackResourceClick(JSONObject properties) {
        track(ResourceSiteEventConst.Event.click, realProperties(properties));

    }

    @Override
    public String serviceName() {
        return IOPServiceNames.RESOURCE_SITE_EVENT_TRACKER_SERVICE;
    }

    /**
     * Called from ResourceSiteMod.modInit; before that tracker is null.
     */
    void setTracker(IEventTracker tracker) {
        this.tracker = tracker;
    }

    /**
     * Builds a new object each call: app type, business id and its type only when non-empty, then
     * super properties, then the caller's properties last. E.g. app type "retail" with an empty
     * business id gives $app_type, $function, $biz_sdk_version and the caller's keys.
     */
    private JSONObject realProperties(JSONObject properties) {
        JSONObject resultProperties = new JSONObject();

        if (!TextUtils.isEmpty(sdkContext.getAppType())) {
            try {
                resultProperties.put(ResourceSiteEventConst.Properties.appType, sdkContext.getAppType());
            } catch (Exception e) {
                LogClient.d(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(sdkContext.getBizID())) {
            try {
                resultProperties.put(ResourceSiteEventConst.Properties.idVal, sdkContext.getBizID());
            } catch (Exception e) {
                LogClient.d(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(sdkContext.getBizIDType())) {
            try {
                resultProperties.put(ResourceSiteEventConst.Properties.idType, sdkContext.getBizIDType());
            } catch (Exception e) {
                LogClient.d(TAG, e.getMessage());
                e.printStackTrace();
            }
        }

        if (superProperties.length() > 0) {
            JSONUtils.mergeJSONObject(superProperties, resultProperties);
        }

        JSONUtils.mergeJSONObject(properties, resultProperties);

        return resultProperties;

    }
}
