package com.telneria.iop.sdk.common;

import android.content.Context;

import com.telneria.analytics.android.sdk.SEAnalyticsAPI;
import com.telneria.analytics.android.sdk.SEConfigOptions;
import com.telneria.base.lib.core.common.AppContextManager;
import com.telneria.base.lib.core.interfaces.IServiceProtocol;
import com.telneria.iop.global.IOPContext;
import com.telneria.iop.global.consts.IOPEnvironment;
import com.telneria.iop.global.consts.IOPServiceNames;
import com.telneria.iop.global.interfaces.IEventTracker;

import org.json.JSONObject;

/**
 * The EVENT_TRACKER_SERVICE: hands the SDK's events to the telneria analytics SDK. The analytics
 * SDK is started on the first event with the IOP context's app key (access key), secret and name,
 * and the gateway of the current environment, and started again when those change.
 */
public class EventTracker implements IServiceProtocol, IEventTracker {
    /**
     * A system property with this name replaces the scheme and host of every environment's
     * gateway, e.g. "http://127.0.0.1:8102"; without it the hosts below are used.
     */
    static final String GATEWAY_URL_PROPERTY = "telneria.analytics.gatewayUrl";
    static final String GATEWAY_PATH = "/gateway/v1/events";
    static final String API_NAME = "iop_resource";

    private static String sStartedWith;

    @Override
    public String serviceName() {
        return IOPServiceNames.EVENT_TRACKER_SERVICE;
    }

    @Override
    public void track(String event, JSONObject properties) {
        startAnalytics();
        SEAnalyticsAPI.getInstance().track(event, properties);
    }

    private static synchronized void startAnalytics() {
        IOPContext iop = IOPContext.sharedInstance();
        Context context = AppContextManager.sharedInstance().getContext();
        String gatewayUrl = gatewayUrl(iop.getEnv());
        String appName = iop.getAppName() == null ? "" : iop.getAppName();
        String startWith = iop.getAppKey() + "|" + iop.getAppSecret() + "|" + appName + "|" + gatewayUrl + "|" + System.identityHashCode(context);
        if (startWith.equals(sStartedWith)) {
            return;
        }
        SEAnalyticsAPI.startWithConfigOptions(context, new SEConfigOptions(gatewayUrl)
                .setAppName(appName)
                .setApiName(API_NAME)
                .setAccessKey(iop.getAppKey())
                .setSecretKey(iop.getAppSecret()));
        sStartedWith = startWith;
    }

    static String gatewayUrl(IOPEnvironment env) {
        String host;
        switch (env) {
            case dev:
                host = "http://dev.gateway.example:8102";
                break;
            case test:
                host = "http://test.gateway.example:8102";
                break;
            default:
                host = "https://gateway.example";
                break;
        }
        return System.getProperty(GATEWAY_URL_PROPERTY, host) + GATEWAY_PATH;
    }
}
