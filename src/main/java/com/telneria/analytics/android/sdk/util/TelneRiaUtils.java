package com.telneria.analytics.android.sdk.util;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Helpers of the analytics SDK.
 */
public class TelneRiaUtils {

    /**
     * Copies every key of source into dest, overwriting keys dest already has; a null source
     * changes nothing.
     */
    public static void mergeJSONObject(JSONObject source, JSONObject dest) {
        if (source == null || dest == null) {
            return;
        }
        for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
            String key = keys.next();
            try {
                dest.put(key, source.opt(key));
            } catch (Exception ignored) {
            }
        }
    }
}
