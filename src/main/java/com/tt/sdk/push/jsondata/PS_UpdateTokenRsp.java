/*
 * Gives a response with no fields the same JSON entry points as the other data classes. Decoding
 * accepts any non-null object and ignores its keys, and encoding produces an empty object, so
 * convertToJSON yields "{}". Null, empty or malformed input decodes to null. With no equals
 * override, two instances compare by identity.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import org.json.JSONObject;

public final class PS_UpdateTokenRsp
{
    public static PS_UpdateTokenRsp buildFromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PS_UpdateTokenRsp ret = null;
        try {
            ret = PS_UpdateTokenRsp.buildFromJSONObject(new JSONObject(json));
        } catch (Exception e) {}

        return ret;
    }

    /**
     * No key is read, so any well-formed object, even one with unrelated keys, produces a fresh
     * instance.
     */
    public static PS_UpdateTokenRsp buildFromJSONObject(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        PS_UpdateTokenRsp ret = null;
        try {
            ret = new PS_UpdateTokenRsp();
        } catch (Exception e) {}
        return ret;
    }

    public static String convertToJSON(PS_UpdateTokenRsp obj) {
        JSONObject jsonObject = PS_UpdateTokenRsp.convertToJSONObject(obj);
        if (null == jsonObject) {
            return null;
        }

        String ret = null;
        try {
            ret = jsonObject.toString();
        } catch (Exception e) {}

        return ret;
    }

    public static JSONObject convertToJSONObject(PS_UpdateTokenRsp obj) {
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
