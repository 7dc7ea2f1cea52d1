/*
 * Builds unsent POST requests to a resource-site service: one fetching the user's site ids, one
 * fetching base resources for given sites and data versions, and one fetching user resources for a
 * single site. Each public method combines the query items from getBaseQueryItems, a JSON envelope
 * from getBodyWithPayload and a URL that ApiEndpoints picks from the current IOPContext
 * environment. The envelope wraps the caller's data with app fields from ResourceSiteMod's SDK
 * context and, when an app secret is set, a signature over that data. The shared static state is
 * the pid, fixed at class load, and the HTTPS flag, read each time a URL is built.
 */
package com.telneria.iop.resourcesite;

import android.text.TextUtils;

import com.telneria.base.lib.core.common.AppContextManager;
import com.telneria.base.lib.core.network.Request;
import com.telneria.base.lib.core.utils.HashUtils;
import com.telneria.base.lib.core.utils.IdentifierUtils;
import com.telneria.iop.global.IOPContext;
import com.telneria.iop.global.TelneriaIOPResourceTargeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResourceSiteRequestBuilder {
    /**
     * Read whenever a base URL is built, so a change through setUseHTTPs applies to requests built
     * afterward; it has no effect while the base-URL system property is set.
     */
    private static boolean sUseHTTPs = true;
    /**
     * Computed once when the class loads, so the app context must be available by then; this hash
     * of the cached device id is sent as the pid query item on every request.
     */
    private static final int sPid = HashUtils.murmurHash_x86_32(IdentifierUtils.getCachedDeviceUniqueId(AppContextManager.sharedInstance().getContext()));

    public static Request<JSONObject> getUserResSiteIdsRequest() {
        return new Request.Builder<JSONObject>()
                .setHttpPOST()
                .setUrl(ApiEndpoints.getUserResSiteIdsEndpoint())
                .setQueryItems(getBaseQueryItems())
                .setBodyData(new JSONObject(getBodyWithPayload(null)))
                .setBodySerializer(obj -> obj != null ? obj.toString() : "")
                .setHeaders(new HashMap<String, String>(){{ put("Content-Type", "application/json; charset=utf-8"); }})
                .done();
    }

    public static Request<JSONObject> getBaseResRequest(Map<String, String> resSiteIds) {
        // Returns null rather than a request for a null or empty map, so callers must check before
        // sending.
        if (resSiteIds == null || resSiteIds.isEmpty()) return null;
        List<Map<String, String>> unitIdList = new ArrayList<>();
        // Each key is a site id and its value the data version the client holds; e.g. {"a":"3"}
        // becomes siteList [{"siteId":"a","dataVer":"3"}], listed in the map's iteration order.
        for (String siteId : resSiteIds.keySet()) {
            final Map<String, String> unitComponent = new HashMap<>();
            unitComponent.put("siteId", siteId);
            unitComponent.put("dataVer", resSiteIds.get(siteId));
            unitIdList.add(unitComponent);
        }
        // The serializer turns a null body into an empty string, and the header declares the body
        // as UTF-8 JSON.
        return new Request.Builder<JSONObject>()
                .setHttpPOST()
                .setUrl(ApiEndpoints.getBaseResEndpoint())
                .setQueryItems(getBaseQueryItems())
                .setBodyData(new JSONObject(getBodyWithPayload(new HashMap<String, Object>(){{ put("siteList", unitIdList); }})))
                .setBodySerializer(o -> o != null ? o.toString() : "")
                .setHeaders(new HashMap<String, String>(){{ put("Content-Type", "application/json; charset=utf-8"); }})
                .done();
    }

    public static Request<JSONObject> getUserResRequest(String unitId, TelneriaIOPResourceTargeting targeting) {
        // A null or empty unit id also yields null instead of a request.
        if (unitId == null || unitId.isEmpty()) return null;
        return new Request.Builder<JSONObject>()
                .setHttpPOST()
                .setUrl(ApiEndpoints.getUserResEndpoint())
                .setQueryItems(getBaseQueryItems())
                .setBodyData(new JSONObject(getBodyWithPayload(new HashMap<String, Object>(){{
                    // Asks for exactly one site and sends no dataVer, unlike getBaseResRequest.
                    put("siteList", new ArrayList<Map<String, String>>() {{ add(new HashMap<String, String>(){{ put("siteId", unitId); }}); }});
                    String bizID = ResourceSiteMod.getSdkContext().getBizID();
                    String bizIDType = ResourceSiteMod.getSdkContext().getBizIDType();
                    // The business id and its type are sent only when non-empty, and they sit
                    // inside data, so the signature covers them.
                    if (!TextUtils.isEmpty(bizID)) put("idVal", bizID);
                    if (!TextUtils.isEmpty(bizIDType)) put("idType", bizIDType);
                }})))
                .setBodySerializer(obj -> obj != null ? obj.toString() : "")
                .setHeaders(new HashMap<String, String>(){{ put("Content-Type", "application/json; charset=utf-8"); }})
                .done();
    }

    /**
     * Builds the envelope {client:{caller:appKey}, id, data, sign}; id is the current time in
     * milliseconds, so two bodies built in the same millisecond share an id.
     */
    private static Map<String, Object> getBodyWithPayload(Map<String, Object> data) {
        final HashMap<String, Object> payload = new HashMap<String, Object>(){{
            put("client", new HashMap<String, Object>(){{ put("caller", ResourceSiteMod.getSdkContext().getAppKey()); }});
            put("id", System.currentTimeMillis());
        }};
        final Map<String, Object> dataCache;
        // Copies the caller's map so adding the app fields never changes it; a null argument gives
        // data holding only the app fields.
        if (data == null) dataCache = new HashMap<>();
        else dataCache = new HashMap<>(data);
        String appName = ResourceSiteMod.getSdkContext().getAppName();
        String appType = ResourceSiteMod.getSdkContext().getAppType();
        // Written after the copy, so they replace any appName or appType key the caller passed.
        if (!TextUtils.isEmpty(appName)) dataCache.put("appName", appName);
        if (!TextUtils.isEmpty(appType)) dataCache.put("appType", appType);
        payload.put("data", dataCache);
        String key = ResourceSiteMod.getSdkContext().getAppSecret();
        // The signature covers only data, not client or id; with an empty secret no sign field is
        // sent at all.
        if (!TextUtils.isEmpty(key)) payload.put("sign", sign(dataCache, key));
        return payload;
    }

    // MD5 of the Base64 of the JSON data followed by the secret
    private static String sign(Map<String, Object> data, String key) {
        // The %s%s format is plain concatenation, e.g. data {"appName":"x"} and secret k give the
        // string {"appName":"x"}k, which is then Base64-encoded and hashed.
        return HashUtils.md5(HashUtils.encodeBase64(String.format("%s%s", new JSONObject(data).toString(), key)));
    }

    private static Map<String, String> getBaseQueryItems() {
        Map<String, String> queryItems = new HashMap<String, String>(){{
            put("platformType", "Android");
            put("pid", String.valueOf(sPid));
        }};
        String sdkVersion = ResourceSiteMod.getSdkVersion();
        // Falls back to 0.0.0 when the SDK reports no version, so the sdkVersion parameter is
        // present on every request.
        queryItems.put("sdkVersion", TextUtils.isEmpty(sdkVersion) ? "0.0.0" : sdkVersion);
        return queryItems;
    }

    /**
     * Maps the IOPContext environment to a host, a path prefix and full endpoint URLs; each static
     * method switches on that same value and returns an empty string for an environment that has
     * no case.
     */
    interface ApiEndpoints {
        // A system property with this name replaces the scheme and host of every environment, e.g.
        // "http://127.0.0.1:8101"; without it the hosts below are used.
        String BASE_URL_PROPERTY = "telneria.iop.baseUrl";

        static String getHost() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.HOST;
                case test:
                    return Test.HOST;
                case prod:
                    return Prod.HOST;
            }
            return "";
        }

        static String getPath() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.PATH;
                case test:
                    return Test.PATH;
                case prod:
                    return Prod.PATH;
            }
            return "";
        }

        static String getBaseURL() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.getBaseURL();
                case test:
                    return Test.getBaseURL();
                case prod:
                    return Prod.getBaseURL();
            }
            return "";
        }

        static String getUserResSiteIdsEndpoint() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.getUserResSiteIdsEndpoint();
                case test:
                    return Test.getUserResSiteIdsEndpoint();
                case prod:
                    return Prod.getUserResSiteIdsEndpoint();
            }
            return "";
        }

        static String getBaseResEndpoint() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.getBaseResEndpoint();
                case test:
                    return Test.getBaseResEndpoint();
                case prod:
                    return Prod.getBaseResEndpoint();
            }
            return "";
        }

        static String getUserResEndpoint() {
            switch (IOPContext.sharedInstance().getEnv()) {
                case dev:
                    return Dev.getUserResEndpoint();
                case test:
                    return Test.getUserResEndpoint();
                case prod:
                    return Prod.getUserResEndpoint();
            }
            return "";
        }

        /**
         * The Dev and Test hosts carry port 8101, and each endpoint constant begins with PATH.
         */
        interface Dev {
            String HOST = "dev.api.example:8101";
            String PATH = "/api/v1/iopRes";

            String USER_RES_SITE_IDS_ENDPOINT = "/api/v1/iopRes/getResIds";
            String BASE_RES_ENDPOINT = "/api/v1/iopRes/getBaseRes";
            String USER_RES_ENDPOINT = "/api/v1/iopRes/getUserRes";

            static String getBaseURL() {
                return System.getProperty(BASE_URL_PROPERTY, (sUseHTTPs ? "https" : "http") + "://" + HOST);
            }

            static String getUserResSiteIdsEndpoint() {
                return getBaseURL() + USER_RES_SITE_IDS_ENDPOINT;
            }

            static String getBaseResEndpoint() {
                return getBaseURL() + BASE_RES_ENDPOINT;
            }

            static String getUserResEndpoint() {
                return getBaseURL() + USER_RES_ENDPOINT;
            }
        }

        interface Test {
            String HOST = "test.api.example:8101";
            String PATH = "/api/v1/iopRes";

            String USER_RES_SITE_IDS_ENDPOINT = "/api/v1/iopRes/getResIds";
            String BASE_RES_ENDPOINT = "/api/v1/iopRes/getBaseRes";
            String USER_RES_ENDPOINT = "/api/v1/iopRes/getUserRes";

            static String getBaseURL() {
                return System.getProperty(BASE_URL_PROPERTY, (sUseHTTPs ? "https" : "http") + "://" + HOST);
            }

            static String getUserResSiteIdsEndpoint() {
                return getBaseURL() + USER_RES_SITE_IDS_ENDPOINT;
            }

            static String getBaseResEndpoint() {
                return getBaseURL() + BASE_RES_ENDPOINT;
            }

            static String getUserResEndpoint() {
                return getBaseURL() + USER_RES_ENDPOINT;
            }
        }

        /**
         * The Prod host names no port, so the scheme's default port applies, and its paths start
         * with /client-api instead of /api.
         */
        interface Prod {
            String HOST = "prod.api.example";
            String PATH = "/client-api/v1/iopRes";

            String USER_RES_SITE_IDS_ENDPOINT = "/client-api/v1/iopRes/getResIds";
            String BASE_RES_ENDPOINT = "/client-api/v1/iopRes/getBaseRes";
            String USER_RES_ENDPOINT = "/client-api/v1/iopRes/getUserRes";

            static String getBaseURL() {
                return System.getProperty(BASE_URL_PROPERTY, (sUseHTTPs ? "https" : "http") + "://" + HOST);
            }

            static String getUserResSiteIdsEndpoint() {
                return getBaseURL() + USER_RES_SITE_IDS_ENDPOINT;
            }

            static String getBaseResEndpoint() {
                return getBaseURL() + BASE_RES_ENDPOINT;
            }

            static String getUserResEndpoint() {
                return getBaseURL() + USER_RES_ENDPOINT;
            }
        }
    }

    public static boolean isUseHTTPs() {
        return sUseHTTPs;
    }

    /**
     * Affects only requests built after the call, because each URL is computed inside the builder
     * methods rather than stored.
     */
    public static void setUseHTTPs(boolean useHTTPs) {
        sUseHTTPs = useHTTPs;
    }
}
