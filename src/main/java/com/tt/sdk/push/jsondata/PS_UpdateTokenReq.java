/*
 * Holds a token update as an immutable value: a device token, a provider type and five device and
 * version strings. It converts this value to and from a flat JSON object. Decoding runs text
 * through buildFromJSON and buildFromJSONObject into the Builder, which passes itself to the
 * private constructor. Encoding runs convertToJSONObject and then convertToJSON. The provider
 * travels as an integer through PS_ProviderType and the rest as strings, and equals and hashCode
 * cover all seven fields.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class PS_UpdateTokenReq
{
    /**
     * The decoder and encoder below share these keys, so renaming one changes both the wire format
     * and what is read back.
     */
    static final String JSON_KEY_device_token = "device_token";
    static final String JSON_KEY_provider = "provider";
    static final String JSON_KEY_manufacturer = "manufacturer";
    static final String JSON_KEY_phone_model = "phone_model";
    static final String JSON_KEY_system_version = "system_version";
    static final String JSON_KEY_client_version = "client_version";
    static final String JSON_KEY_sdk_version = "sdk_version";

    /**
     * Returns null for null or empty text, and also for text the JSONObject constructor rejects,
     * since its exception is caught here.
     */
    public static PS_UpdateTokenReq buildFromJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        PS_UpdateTokenReq ret = null;
        try {
            ret = PS_UpdateTokenReq.buildFromJSONObject(new JSONObject(json));
        } catch (Exception e) {}

        return ret;
    }

    public static PS_UpdateTokenReq buildFromJSONObject(JSONObject jsonObj) {
        if (null == jsonObj) {
            return null;
        }
        PS_UpdateTokenReq ret = null;
        try {
            // Each missing string key becomes "" through optString. A missing or non-numeric
            // provider becomes 0 through optInt, which buildFromValue turns into the UNKOWN
            // constant. For example, {"device_token":"t"} builds an object with that token, an
            // UNKOWN provider and five empty strings.
            ret = new PS_UpdateTokenReq.Builder().device_token(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_device_token)).provider(PS_ProviderType.buildFromValue(jsonObj.optInt(PS_UpdateTokenReq.JSON_KEY_provider))).manufacturer(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_manufacturer)).phone_model(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_phone_model)).system_version(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_system_version)).client_version(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_client_version)).sdk_version(jsonObj.optString(PS_UpdateTokenReq.JSON_KEY_sdk_version)).build();
        } catch (Exception e) {}
        return ret;
    }

    /**
     * A null argument or a failed conversion in convertToJSONObject gives null here.
     */
    public static String convertToJSON(PS_UpdateTokenReq obj) {
        JSONObject jsonObject = PS_UpdateTokenReq.convertToJSONObject(obj);
        if (null == jsonObject) {
            return null;
        }

        String ret = null;
        try {
            ret = jsonObject.toString();
        } catch (Exception e) {}

        return ret;
    }

    public static JSONObject convertToJSONObject(PS_UpdateTokenReq obj) {
        if (null == obj) {
            return null;
        }

        JSONObject ret = null;
        try {
            // Putting a null string removes that key from the new object, so null fields are left
            // out. They read back as "", which makes the decoded object unequal to the original.
            ret = new JSONObject();
            ret.put(PS_UpdateTokenReq.JSON_KEY_device_token, obj.getDevice_token());
            // A null provider is written as 0 rather than omitted.
            ret.put(PS_UpdateTokenReq.JSON_KEY_provider, PS_ProviderType.convertToValue(obj.getProvider()));
            ret.put(PS_UpdateTokenReq.JSON_KEY_manufacturer, obj.getManufacturer());
            ret.put(PS_UpdateTokenReq.JSON_KEY_phone_model, obj.getPhone_model());
            ret.put(PS_UpdateTokenReq.JSON_KEY_system_version, obj.getSystem_version());
            ret.put(PS_UpdateTokenReq.JSON_KEY_client_version, obj.getClient_version());
            ret.put(PS_UpdateTokenReq.JSON_KEY_sdk_version, obj.getSdk_version());
        } catch (Exception e) {
            // Any exception during the puts discards the partly filled object, so callers get
            // either a complete object or null.
            ret = null;
        }

        return ret;
    }

    /**
     * Copies the builder's current references, so later builder calls do not change this object;
     * fields never set on the builder stay null.
     */
    private PS_UpdateTokenReq(Builder objBuilder) {
        this.device_token = objBuilder.device_token;
        this.provider = objBuilder.provider;
        this.manufacturer = objBuilder.manufacturer;
        this.phone_model = objBuilder.phone_model;
        this.system_version = objBuilder.system_version;
        this.client_version = objBuilder.client_version;
        this.sdk_version = objBuilder.sdk_version;
    }

    public String getDevice_token() {
        return this.device_token;
    }

    public PS_ProviderType getProvider() {
        return this.provider;
    }

    public String getManufacturer() {
        return this.manufacturer;
    }

    public String getPhone_model() {
        return this.phone_model;
    }

    public String getSystem_version() {
        return this.system_version;
    }

    public String getClient_version() {
        return this.client_version;
    }

    public String getSdk_version() {
        return this.sdk_version;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (null == obj || this.getClass() != obj.getClass()) {
            return false;
        }

        PS_UpdateTokenReq targetObj = (PS_UpdateTokenReq)obj;
        if (!TTPushSDKJSONDataUtils.objectEquals(this.device_token, targetObj.device_token)) {
            return false;
        }
        // Enum constants are singletons, so reference comparison matches equals here.
        if (this.provider != targetObj.provider) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.manufacturer, targetObj.manufacturer)) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.phone_model, targetObj.phone_model)) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.system_version, targetObj.system_version)) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.client_version, targetObj.client_version)) {
            return false;
        }
        if (!TTPushSDKJSONDataUtils.objectEquals(this.sdk_version, targetObj.sdk_version)) {
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects get equal hash
        // codes.
        return TTPushSDKJSONDataUtils.objectHash(this.device_token, this.provider, this.manufacturer, this.phone_model, this.system_version, this.client_version, this.sdk_version);
    }

    private final String device_token;
    private final PS_ProviderType provider;
    private final String manufacturer;
    private final String phone_model;
    private final String system_version;
    private final String client_version;
    private final String sdk_version;

    /**
     * Each setter returns the builder for chaining. build can be called repeatedly, and each call
     * gives a new object from the values set so far.
     */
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

        public Builder manufacturer(String manufacturer) {
            this.manufacturer = manufacturer;
            return this;
        }

        public Builder phone_model(String phone_model) {
            this.phone_model = phone_model;
            return this;
        }

        public Builder system_version(String system_version) {
            this.system_version = system_version;
            return this;
        }

        public Builder client_version(String client_version) {
            this.client_version = client_version;
            return this;
        }

        public Builder sdk_version(String sdk_version) {
            this.sdk_version = sdk_version;
            return this;
        }

        public PS_UpdateTokenReq build() {
            PS_UpdateTokenReq obj = new PS_UpdateTokenReq(this);
            return obj;
        }

        private String device_token;
        private PS_ProviderType provider;
        private String manufacturer;
        private String phone_model;
        private String system_version;
        private String client_version;
        private String sdk_version;
    }
}
