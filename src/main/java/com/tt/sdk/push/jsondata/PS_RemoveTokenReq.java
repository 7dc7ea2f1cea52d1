/*
 * Carries a device token and a provider type as an immutable value and converts it to and from
 * JSON under the keys "device_token" and "provider". Text goes through buildFromJSON, then
 * buildFromJSONObject, then the Builder and the private constructor. Output takes the reverse
 * route through convertToJSONObject and convertToJSON. The provider travels as an integer through
 * PS_ProviderType's value methods, and each failure is swallowed into a null result.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class PS_RemoveTokenReq
{
    static final String JSON_KEY_device_token = "device_token";
    static final String JSON_KEY_provider = "provider";

    public static PS_RemoveTokenReq buildFromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PS_RemoveTokenReq ret = null;
        try {
            ret = PS_RemoveTokenReq.buildFromJSONObject(new JSONObject(json));
        } catch (Exception e) {}

        return ret;
    }

    public static PS_RemoveTokenReq buildFromJSONObject(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        PS_RemoveTokenReq ret = null;
        try {
            // Missing keys give "" for the token and 0 for the provider, and optInt also yields 0
            // for a value it cannot read as a number. Both 0 and unknown codes decode to the
            // UNKOWN provider, so the built object never holds a null provider.
            ret = new PS_RemoveTokenReq.Builder().device_token(jsonObj.optString(PS_RemoveTokenReq.JSON_KEY_device_token)).provider(PS_ProviderType.buildFromValue(jsonObj.optInt(PS_RemoveTokenReq.JSON_KEY_provider))).build();
        } catch (Exception e) {}
        return ret;
    }

    public static String convertToJSON(PS_RemoveTokenReq obj) {
        JSONObject jsonObject = PS_RemoveTokenReq.convertToJSONObject(obj);
        if (null == jsonObject) {
            return null;
        }

        String ret = null;
        try {
            ret = jsonObject.toString();
        } catch (Exception e) {}

        return ret;
    }

    public static JSONObject convertToJSONObject(PS_RemoveTokenReq obj) {
        if (null == obj) {
            return null;
        }

        JSONObject ret = null;
        try {
            ret = new JSONObject();
            ret.put(PS_RemoveTokenReq.JSON_KEY_device_token, obj.getDevice_token());
            // A null token drops its key from the new object, but a null provider is written as 0.
            // After a round trip the provider therefore comes back as the UNKOWN constant rather
            // than null.
            ret.put(PS_RemoveTokenReq.JSON_KEY_provider, PS_ProviderType.convertToValue(obj.getProvider()));
        } catch (Exception e) {
            ret = null;
        }

        return ret;
    }

    private PS_RemoveTokenReq(Builder objBuilder) {
        this.device_token = objBuilder.device_token;
        this.provider = objBuilder.provider;
    }

    public String getDevice_token() {
        return this.device_token;
    }

    public PS_ProviderType getProvider() {
        return this.provider;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || this.getClass() != obj.getClass()) {
            return false;
        }

        PS_RemoveTokenReq targetObj = (PS_RemoveTokenReq)obj;
        if (!TTPushSDKJSONDataUtils.objectEquals(this.device_token, targetObj.device_token)) {
            return false;
        }
        // Enum constants are singletons, so reference comparison is enough here.
        if (this.provider != targetObj.provider) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        return TTPushSDKJSONDataUtils.objectHash(this.device_token, this.provider);
    }

    private final String device_token;
    private final PS_ProviderType provider;

    public static class Builder
    {
        public Builder device_token(String device_token) {
            this.device_token = device_token;
            return this;
        }

        public Builder provider(PS_ProviderType provider) {
            this.provider = provider;
            return this;
        }

        public PS_RemoveTokenReq build() {
            PS_RemoveTokenReq obj = new PS_RemoveTokenReq(this);
            return obj;
        }

        private String device_token;
        private PS_ProviderType provider;
    }
}
