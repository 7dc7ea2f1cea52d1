/*
 * Maps a JSON object holding a nested "base_rsp" object and a "data" string to an immutable value,
 * and maps it back. Parsing runs from text through buildFromJSON and buildFromJSONObject into the
 * Builder, with the nested part handed to BaseRsp. Serializing takes the reverse path through
 * convertToJSONObject and convertToJSON. Each step swallows exceptions and returns null, so
 * callers test for null instead of catching.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class PS_LogicCommonRsp
{
    static final String JSON_KEY_base_rsp = "base_rsp";
    static final String JSON_KEY_data = "data";

    /**
     * Null or empty text gives null without parsing, and malformed text makes the JSONObject
     * constructor throw, which is caught, so the result is also null.
     */
    public static PS_LogicCommonRsp buildFromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PS_LogicCommonRsp ret = null;
        try {
            ret = PS_LogicCommonRsp.buildFromJSONObject(new JSONObject(json));
        } catch (Exception e) {}

        return ret;
    }

    public static PS_LogicCommonRsp buildFromJSONObject(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        PS_LogicCommonRsp ret = null;
        try {
            // optJSONObject gives null when "base_rsp" is missing or is not an object. optString
            // gives "" when "data" is missing, so absent data reads back as an empty string rather
            // than null.
            ret = new PS_LogicCommonRsp.Builder().base_rsp(BaseRsp.buildFromJSONObject(jsonObj.optJSONObject(PS_LogicCommonRsp.JSON_KEY_base_rsp))).data(jsonObj.optString(PS_LogicCommonRsp.JSON_KEY_data)).build();
        } catch (Exception e) {}
        return ret;
    }

    public static String convertToJSON(PS_LogicCommonRsp obj) {
        JSONObject jsonObject = PS_LogicCommonRsp.convertToJSONObject(obj);
        if (null == jsonObject) {
            return null;
        }

        String ret = null;
        try {
            ret = jsonObject.toString();
        } catch (Exception e) {}

        return ret;
    }

    public static JSONObject convertToJSONObject(PS_LogicCommonRsp obj) {
        if (null == obj) {
            return null;
        }

        JSONObject ret = null;
        try {
            ret = new JSONObject();
            // Putting null on a new JSONObject drops the key, so a null base_rsp or data is left
            // out of the output. A missing data then reads back as "", so the decoded object no
            // longer equals the original.
            ret.put(PS_LogicCommonRsp.JSON_KEY_base_rsp, BaseRsp.convertToJSONObject(obj.getBase_rsp()));
            ret.put(PS_LogicCommonRsp.JSON_KEY_data, obj.getData());
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    private PS_LogicCommonRsp(Builder objBuilder) {
        this.base_rsp = objBuilder.base_rsp;
        this.data = objBuilder.data;
    }

    public BaseRsp getBase_rsp() {
        return this.base_rsp;
    }

    public String getData() {
        return this.data;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || this.getClass() != obj.getClass()) {
            return false;
        }

        PS_LogicCommonRsp targetObj = (PS_LogicCommonRsp)obj;
        if (!TTPushSDKJSONDataUtils.objectEquals(this.base_rsp, targetObj.base_rsp)) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.data, targetObj.data)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return TTPushSDKJSONDataUtils.objectHash(this.base_rsp, this.data);
    }

    private final BaseRsp base_rsp;
    private final String data;

    public static class Builder
    {
        public Builder base_rsp(BaseRsp base_rsp) {
            this.base_rsp = base_rsp;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public PS_LogicCommonRsp build() {
            PS_LogicCommonRsp obj = new PS_LogicCommonRsp(this);
            return obj;
        }

        private BaseRsp base_rsp;
        private String data;
    }
}
