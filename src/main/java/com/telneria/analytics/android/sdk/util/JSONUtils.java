package com.telneria.analytics.android.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * JSON helpers of the analytics SDK.
 */
public class JSONUtils {

    /**
     * The JSON text indented for the log; text that is no JSON comes back unchanged.
     */
    public static String formatJson(String jsonStr) {
        if (jsonStr == null) {
            return "";
        }
        try {
            String trimmed = jsonStr.trim();
            return trimmed.startsWith("[") ? new JSONArray(trimmed).toString(2) : new JSONObject(trimmed).toString(2);
        } catch (Exception e) {
            return jsonStr;
        }
    }
}
