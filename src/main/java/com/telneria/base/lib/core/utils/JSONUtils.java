package com.telneria.base.lib.core.utils;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * JSON helpers.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * Copies every key of from into to; a key in both takes from's value. A null from changes
     * nothing.
     */
    public static void mergeJSONObject(JSONObject from, JSONObject to) {
        if (from == null || to == null) {
            return;
        }
        for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                to.put(key, from.opt(key));
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * The value under key, or null when the object or the key is absent or the value is null.
     */
    public static Object getObjectStringKey(JSONObject obj, String key) {
        if (obj == null) {
            return null;
        }
        Object value = obj.opt(key);
        return value == JSONObject.NULL ? null : value;
    }
}
