/* Plain stand-in for Umeng push's message entity: reads the "extra" object of a push body. */
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        JSONObject e = json.optJSONObject("extra");
        if (e != null) {
            extra = new HashMap<>();
            for (Iterator<String> keys = e.keys(); keys.hasNext(); ) {
                String k = keys.next();
                extra.put(k, e.getString(k));
            }
        }
    }
}
