/*
 * Immutable request header that is built field by field through Builder and converted to and from
 * org.json objects. The JSON_KEY constants name the nine wire fields that the static parse and
 * serialize methods share. Parse and serialize failures are swallowed and reported as null. equals
 * and hashCode cover the same nine fields, so instances can be compared after a round trip.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class BaseReq {

    static final String JSON_KEY_app_id = "app_id";
    static final String JSON_KEY_app_key = "app_key";
    static final String JSON_KEY_service_id = "service_id";
    static final String JSON_KEY_app_uid = "app_uid";
    static final String JSON_KEY_device_id = "device_id";
    static final String JSON_KEY_seq = "seq";
    static final String JSON_KEY_app_uid_i64 = "app_uid_i64";
    static final String JSON_KEY_platform = "platform";
    static final String JSON_KEY_api_version = "api_version";

    /**
     * Returns null for a null or empty string and for text that is not a JSON object. Otherwise it
     * delegates to buildFromJSONObject.
     */
    public static BaseReq buildFromJSON(String jsonString) {
        BaseReq result = null;
        if (TextUtils.isEmpty(jsonString)) {
            return result;
        }
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            result = buildFromJSONObject(jsonObject);
        } catch (Exception ignored) { }
        return result;
    }

    /**
     * The opt getters never throw on missing keys: absent numbers become 0 and absent strings
     * become "". For example, {"seq":5} parses to seq 5, app_key "" and every other number 0.
     */
    public static BaseReq buildFromJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BaseReq result = null;
        try {
            Builder builder = new Builder();
            // optInt truncates non-integer numbers and also reads numeric strings, so "app_id":"7"
            // gives 7.
            builder.app_id(jsonObject.optInt(JSON_KEY_app_id));
            builder.app_key(jsonObject.optString(JSON_KEY_app_key));
            builder.service_id(jsonObject.optInt(JSON_KEY_service_id));
            builder.app_uid(jsonObject.optInt(JSON_KEY_app_uid));
            builder.device_id(jsonObject.optString(JSON_KEY_device_id));
            builder.seq(jsonObject.optLong(JSON_KEY_seq));
            builder.app_uid_i64(jsonObject.optLong(JSON_KEY_app_uid_i64));
            builder.platform(jsonObject.optInt(JSON_KEY_platform));
            builder.api_version(jsonObject.optInt(JSON_KEY_api_version));
            result = builder.build();
        } catch (Exception ignored) { }
        return result;
    }

    /**
     * Returns null when instance is null or the object could not be built. Otherwise it returns
     * the compact JSON text.
     */
    public static String convertToJSON(BaseReq instance) {
        String result = null;
        JSONObject jsonObject = convertToJSONObject(instance);
        if (jsonObject == null) {
            return result;
        }
        try {
            result = jsonObject.toString();
        } catch (Exception ignored) { }
        return result;
    }

    /**
     * In org.json, putting a null value removes the key. A null app_key or device_id is therefore
     * left out of the output, and parsing it back yields "" instead of null, so the two objects
     * are no longer equal.
     */
    public static JSONObject convertToJSONObject(BaseReq instance) {
        if (instance == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_app_id, instance.getApp_id());
            jsonObject.put(JSON_KEY_app_key, instance.getApp_key());
            jsonObject.put(JSON_KEY_service_id, instance.getService_id());
            jsonObject.put(JSON_KEY_app_uid, instance.getApp_uid());
            jsonObject.put(JSON_KEY_device_id, instance.getDevice_id());
            jsonObject.put(JSON_KEY_seq, instance.getSeq());
            jsonObject.put(JSON_KEY_app_uid_i64, instance.getApp_uid_i64());
            jsonObject.put(JSON_KEY_platform, instance.getPlatform());
            jsonObject.put(JSON_KEY_api_version, instance.getApi_version());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    private final int app_id;
    private final String app_key;
    private final int service_id;
    /**
     * This is a separate 32-bit field from app_uid_i64. Both are serialized, and setting one does
     * not fill the other.
     */
    private final int app_uid;
    private final String device_id;
    private final long seq;
    /**
     * uid 是用户 ID
     */
    private final long app_uid_i64;
    private final int platform;
    private final int api_version;

    private BaseReq(Builder builder) {
        this.app_id = builder.app_id;
        this.app_key = builder.app_key;
        this.service_id = builder.service_id;
        this.app_uid = builder.app_uid;
        this.device_id = builder.device_id;
        this.seq = builder.seq;
        this.app_uid_i64 = builder.app_uid_i64;
        this.platform = builder.platform;
        this.api_version = builder.api_version;
    }

    public int getApp_id() {
        return this.app_id;
    }

    public String getApp_key() {
        return this.app_key;
    }

    public int getService_id() {
        return this.service_id;
    }

    public int getApp_uid() {
        return this.app_uid;
    }

    public String getDevice_id() {
        return this.device_id;
    }

    public long getSeq() {
        return this.seq;
    }

    public long getApp_uid_i64() {
        return this.app_uid_i64;
    }

    public int getPlatform() {
        return this.platform;
    }

    public int getApi_version() {
        return this.api_version;
    }

    /**
     * The seven numeric fields are compared directly. The two strings go through
     * TTPushSDKJSONDataUtils.objectEquals.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        BaseReq instance = (BaseReq) obj;
        return !(this.app_id != instance.app_id
                || this.service_id != instance.service_id
                || this.app_uid != instance.app_uid
                || this.seq != instance.seq
                || this.app_uid_i64 != instance.app_uid_i64
                || this.platform != instance.platform
                || this.api_version != instance.api_version
                || !TTPushSDKJSONDataUtils.objectEquals(this.app_key, instance.app_key)
                || !TTPushSDKJSONDataUtils.objectEquals(this.device_id, instance.device_id)
                );
    }

    /**
     * Hashes exactly the fields that equals compares, so equal instances produce equal hash codes.
     */
    @Override
    public int hashCode() {
        return TTPushSDKJSONDataUtils.objectHash(app_id, app_key, service_id, app_uid,
                device_id, seq, app_uid_i64, platform, api_version);
    }

    /**
     * Fields left unset keep Java defaults: 0 for numbers and null for the two strings.
     */
    public static class Builder {
        private int app_id;
        private String app_key;
        private int service_id;
        private int app_uid;
        private String device_id;
        private long seq;
        private long app_uid_i64;
        private int platform;
        private int api_version;

        public Builder app_id(int app_id) {
            this.app_id = app_id;
            return this;
        }

        public Builder app_key(String app_key) {
            this.app_key = app_key;
            return this;
        }

        public Builder service_id(int service_id) {
            this.service_id = service_id;
            return this;
        }

        public Builder app_uid(int app_uid) {
            this.app_uid = app_uid;
            return this;
        }

        public Builder device_id(String device_id) {
            this.device_id = device_id;
            return this;
        }

        public Builder seq(long seq) {
            this.seq = seq;
            return this;
        }

        public Builder app_uid_i64(long app_uid_i64) {
            this.app_uid_i64 = app_uid_i64;
            return this;
        }

        public Builder platform(int platform) {
            this.platform = platform;
            return this;
        }

        public Builder api_version(int api_version) {
            this.api_version = api_version;
            return this;
        }

        /**
         * No field is checked here, so an empty Builder still produces a valid, all-default
         * header.
         */
        public BaseReq build() {
            return new BaseReq(this);
        }
    }
}
