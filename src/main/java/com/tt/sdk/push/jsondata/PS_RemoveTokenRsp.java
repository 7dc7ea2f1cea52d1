/*
 * Provides the JSON conversion entry points for a response that carries no fields. Any non-null
 * JSONObject, whatever it contains, yields a new empty instance, and serializing any non-null
 * instance yields an empty object, so convertToJSON gives "{}". Null, empty or unparsable input
 * gives null instead.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import org.json.JSONObject;

public final class PS_RemoveTokenRsp
{
    public static PS_RemoveTokenRsp buildFromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PS_RemoveTokenRsp ret = null;
        try {
            ret = PS_RemoveTokenRsp.buildFromJSONObject(new JSONObject(json));
        } catch (Exception e) {}

        return ret;
    }

    /**
     * The object's contents are never read, so a payload with any keys still decodes to an
     * instance.
     */
    public static PS_RemoveTokenRsp buildFromJSONObject(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        PS_RemoveTokenRsp ret = null;
        try {
            ret = new PS_RemoveTokenRsp();
        } catch (Exception e) {}
        return ret;
    }

    public static String convertToJSON(PS_RemoveTokenRsp obj) {
        JSONObject jsonObject = PS_RemoveTokenRsp.convertToJSONObject(obj);
        if (null == jsonObject) {
            return null;
        }

        String ret = null;
        try {
            ret = jsonObject.toString();
        } catch (Exception e) {}

        return ret;
    }

    public static JSONObject convertToJSONObject(PS_RemoveTokenRsp obj) {
        if (null == obj) {
            return null;
        }

        JSONObject ret = null;
        try {
            ret = new JSONObject();
        } catch (Exception e) {}

        return ret;
    }
}
