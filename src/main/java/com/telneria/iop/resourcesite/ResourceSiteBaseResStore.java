/*
 * Persists two JSON maps per app in one private SharedPreferences file: resource site id to
 * version string, and id to base resource JSON object. Both keys carry an app name and app type
 * suffix, so each app's data stays apart. Readers parse the stored JSON on each call and fall back
 * to an empty map when it is absent or malformed. Writers merge new entries over the current map
 * and store the result under a shared lock. Base resources also live in a lazily filled static map
 * that only reloadCurrentCachedBaseRes refreshes from storage.
 */
package com.telneria.iop.resourcesite;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telneria.base.lib.core.common.AppContextManager;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.iop.global.IOPContext;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

class ResourceSiteBaseResStore {

    /**
     * Held only by the three write methods while they merge and store; reads don't take it.
     */
    private static final byte[] lock = new byte[0];
    private static final String TAG = "ResourceSiteBaseResStore";
    private static final String CACHED_RES_SITE_ID_PREFERENCES = "com.telneria.iop.sdk.mod.res.site.ids.sp";
    private static final String CACHED_RES_SITE_ID_VERSIONS = "id.versions";
    private static final String CACHED_RES_SITE_BASE_RES = "base.res";
    /**
     * Null until the first getCurrentCachedBaseResMap or reloadCurrentCachedBaseRes call, and
     * cacheBaseResSite does not update it.
     */
    private static Map<String, JSONObject> sCurrentCachedBaseResMap = null;

    /**
     * Returns a fresh mutable map on each call, so callers may change it freely; a missing key or
     * malformed JSON gives an empty map.
     */
    static Map<String, String> getIdVersions() {
        final SharedPreferences SP = AppContextManager.sharedInstance().getContext().getSharedPreferences(CACHED_RES_SITE_ID_PREFERENCES, Context.MODE_PRIVATE);
        if (true == SP.contains(getResSiteIdVersionsKey())) {
            String json = SP.getString(getResSiteIdVersionsKey(), "");
            try {
                Map<String, String> IdVersions = new HashMap<>();
                JSONObject jsonObject = new JSONObject(json);
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    IdVersions.put(key, jsonObject.getString(key));
                }
                return IdVersions;
            } catch (Exception e) {
                LogClient.e(TAG, e.getLocalizedMessage());
                return new HashMap<>();
            }
        } else {
            return new HashMap<>();
        }
    }

    /**
     * Merges the given versions over the stored ones, so matching ids are overwritten and the rest
     * kept; e.g. stored {a:"1", b:"2"} plus {b:"3"} stores {a:"1", b:"3"}.
     */
    static void setIdVersionsMap(Map<String, String> newOrUpdatedIdVersions) {
        Map<String, String> cachedIdVersions = getIdVersions();
        synchronized (lock) {
            cachedIdVersions.putAll(newOrUpdatedIdVersions);
            final SharedPreferences SP = AppContextManager.sharedInstance().getContext().getSharedPreferences(CACHED_RES_SITE_ID_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SP.edit();
            editor.putString(getResSiteIdVersionsKey(), new JSONObject(cachedIdVersions).toString());
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so a following getIdVersions already sees the change.
            editor.apply();
        }
    }

    /**
     * Adds version "0" only for ids not yet stored and keeps existing versions; e.g. stored
     * {a:"3"} with [a, b] stores {a:"3", b:"0"}.
     */
    static void setIdListVersionIfNotExist(List<String> idList) {
        Map<String, String> cachedIdVersions = getIdVersions();
        synchronized (lock) {
            if (true == cachedIdVersions.isEmpty()) {
                for (String id : idList) {
                    cachedIdVersions.put(id, "0");
                }
            } else {
                for (String id : idList) {
                    if (false == cachedIdVersions.containsKey(id)) {
                        cachedIdVersions.put(id, "0");
                    }
                }
            }
            final SharedPreferences SP = AppContextManager.sharedInstance().getContext().getSharedPreferences(CACHED_RES_SITE_ID_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SP.edit();
            editor.putString(getResSiteIdVersionsKey(), new JSONObject(cachedIdVersions).toString());
            editor.apply();
        }
    }

    /**
     * Merges over a copy of the in-memory map rather than a fresh read, then stores it; call
     * reloadCurrentCachedBaseRes afterwards for getCurrentCachedBaseResMap to return the new
     * entries.
     */
    static void cacheBaseResSite(Map<String, JSONObject> newOrUpdatedResBase) {
        Map<String, JSONObject> cachedBaseResMap = getCurrentCachedBaseResMap();
        synchronized (lock) {
            final SharedPreferences SP = AppContextManager.sharedInstance().getContext().getSharedPreferences(CACHED_RES_SITE_ID_PREFERENCES, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = SP.edit();
            Map<String, JSONObject> mergedResBasesMap = new HashMap<>(cachedBaseResMap);
            mergedResBasesMap.putAll(newOrUpdatedResBase);
            editor.putString(getResSiteBaseResKey(), new JSONObject(mergedResBasesMap).toString());
            editor.apply();
        }
    }

    /**
     * Each stored value must be a JSON object; a single entry that isn't makes getJSONObject throw
     * and the whole result empty.
     */
    static Map<String, JSONObject> getBaseResSiteCache() {
        final SharedPreferences SP = AppContextManager.sharedInstance().getContext().getSharedPreferences(CACHED_RES_SITE_ID_PREFERENCES, Context.MODE_PRIVATE);
        String json = SP.getString(getResSiteBaseResKey(), "");
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        } else {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Map<String, JSONObject> resMap = new HashMap<>();
                Iterator<String> keys = jsonObject.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    resMap.put(key, jsonObject.getJSONObject(key));
                }
                return resMap;
            } catch (Exception e) {
                LogClient.d(TAG, e.getMessage());
                return new HashMap<>();
            }
        }
    }

    /**
     * Replaces the static map with a fresh read, dropping any changes callers made to the old one.
     */
    static void reloadCurrentCachedBaseRes() {
        sCurrentCachedBaseResMap = getBaseResSiteCache();
    }

    /**
     * Loads once on first use and returns the shared map itself, so a caller's changes are seen by
     * later callers and are carried into cacheBaseResSite's merge.
     */
    static Map<String, JSONObject> getCurrentCachedBaseResMap() {
        if (null == sCurrentCachedBaseResMap) {
            sCurrentCachedBaseResMap = getBaseResSiteCache();
        }
        return sCurrentCachedBaseResMap;
    }


    /**
     * E.g. app name "shop" with an empty app type gives "id.versions_shop_default".
     */
    static String getResSiteIdVersionsKey() {
        IOPContext iopContext = ResourceSiteMod.getSdkContext();
        String appName = iopContext.getAppName();
        String appType = iopContext.getAppType();
        return CACHED_RES_SITE_ID_VERSIONS + "_" +
                (TextUtils.isEmpty(appName)? "default":appName) +
                "_" +
                (TextUtils.isEmpty(appType)? "default":appType);
    }

    /**
     * Same scheme with "base.res", e.g. "base.res_default_default" when both are empty.
     */
    static String getResSiteBaseResKey() {
        IOPContext iopContext = ResourceSiteMod.getSdkContext();
        String appName = iopContext.getAppName();
        String appType = iopContext.getAppType();
        return CACHED_RES_SITE_BASE_RES + "_" +
                (TextUtils.isEmpty(appName)? "default":appName) +
                "_" +
                (TextUtils.isEmpty(appType)? "default":appType);
    }
}
