/*
 * Static helpers that read the "data" member from a JSON response string and produce counter and
 * hash values kept in static fields. Both extract methods return the raw response unchanged when
 * parsing fails.
 */
package com.telneria.analytics.android.sdk.util;

import com.telneria.analytics.android.sdk.SELog;
import com.telneria.analytics.android.sdk.TelneRiaAPIHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SEJsonUtil {
    private static final String TAG = "SEUtil";
    private static int seq = 1;
    private static int pid = 0;

    /**
     * optString yields an empty string when "data" is absent. Only a response that is not valid
     * JSON falls back to returning the response itself.
     */
    public static String extractData(String response) throws JSONException {
        String data = null;
        try {
            data = new JSONObject(response).optString("data");
        } catch (Exception e) {
            SELog.printStackTrace(e);
            data = response;
        }
        return data;
    }

    public static String extractDataObject(String response) throws JSONException {
        String data = null;
        try {
            // If "data" is missing or is not an object, optJSONObject gives null. The toString
            // call then throws, and the catch returns the raw response.
            JSONObject object = new JSONObject(response).optJSONObject("data");
            data = object.toString();
        } catch (Exception e) {
            SELog.printStackTrace(e);
            data = response;
        }

        return data;
    }

    @Deprecated
    public static JSONObject packJsonObject(final JSONArray templateArray) {

        return new JSONObject();
    }

    public static int getPid() {
        // Hashes the bytes of the anonymous id, encoded in the platform default charset, and
        // caches the result in pid.
        return pid = CityHash.hash32(TelneRiaAPIHelper.sharedInstance().getAnonymousId().getBytes());
    }

    public static int getSeq() {
        // seq starts at 1, so the first call returns 2. Values climb to 65536, then the next call
        // returns 1 and counting restarts.
        if (seq < 65536) {
            seq++;
        } else {
            seq = 1;
        }
        return seq;
    }
}
