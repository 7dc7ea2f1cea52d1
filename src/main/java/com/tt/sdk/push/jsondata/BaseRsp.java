/*
 * Immutable response header holding a code, a message, a sub-code, a sub-message and a sequence
 * number. It mirrors the request header's pattern: a Builder fills the fields, and static methods
 * convert to and from org.json. Parse and serialize failures are swallowed and reported as null.
 * isSuccess reduces the result to a check on code alone.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class BaseRsp {

    static final String JSON_KEY_code = "code";
    static final String JSON_KEY_msg = "msg";
    static final String JSON_KEY_sub_code = "sub_code";
    static final String JSON_KEY_sub_msg = "sub_msg";
    static final String JSON_KEY_seq = "seq";

    /**
     * Null, empty or malformed text gives null instead of an exception, so callers must null-check
     * before calling isSuccess.
     */
    public static BaseRsp buildFromJSON(String jsonString) {
        BaseRsp result = null;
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
     * Missing keys do not fail: absent numbers become 0 and absent strings "". A body of {}
     * therefore parses to code 0.
     */
    public static BaseRsp buildFromJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        BaseRsp result = null;
        try {
            Builder builder = new Builder();
            builder.code(jsonObject.optInt(JSON_KEY_code));
            builder.msg(jsonObject.optString(JSON_KEY_msg));
            builder.sub_code(jsonObject.optInt(JSON_KEY_sub_code));
            builder.sub_msg(jsonObject.optString(JSON_KEY_sub_msg));
            builder.seq(jsonObject.optLong(JSON_KEY_seq));
            result = builder.build();
        } catch (Exception ignored) { }
        return result;
    }

    public static String convertToJSON(BaseRsp instance) {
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
     * A null msg or sub_msg is dropped from the JSON because org.json removes keys whose value is
     * null.
     */
    public static JSONObject convertToJSONObject(BaseRsp instance) {
        if (instance == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_code, instance.getCode());
            jsonObject.put(JSON_KEY_msg, instance.getMsg());
            jsonObject.put(JSON_KEY_sub_code, instance.getSub_code());
            jsonObject.put(JSON_KEY_sub_msg, instance.getSub_msg());
            jsonObject.put(JSON_KEY_seq, instance.getSeq());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    /**
     * 错误码，0=成功
     */
    private static final int CODE_SUCCESS = 0;
    private final int code;
    private final String msg;
    private final int sub_code;
    private final String sub_msg;
    private final long seq;

    private BaseRsp(Builder builder) {
        this.code = builder.code;
        this.msg = builder.msg;
        this.sub_code = builder.sub_code;
        this.sub_msg = builder.sub_msg;
        this.seq = builder.seq;
    }

    /**
     * Only code is checked; sub_code is ignored. Because a missing "code" key parses as 0, a
     * response such as {"msg":"x"} counts as success.
     */
    public boolean isSuccess() {
        return code == CODE_SUCCESS;
    }

    public int getCode() {
        return this.code;
    }

    public String getMsg() {
        return this.msg;
    }

    public int getSub_code() {
        return this.sub_code;
    }

    public String getSub_msg() {
        return this.sub_msg;
    }

    public long getSeq() {
        return this.seq;
    }

    /**
     * The three numbers are compared directly. msg and sub_msg go through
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
        BaseRsp instance = (BaseRsp) obj;
        return !(this.code != instance.code
                || this.sub_code != instance.sub_code
                || this.seq != instance.seq
                || !TTPushSDKJSONDataUtils.objectEquals(this.msg, instance.msg)
                || !TTPushSDKJSONDataUtils.objectEquals(this.sub_msg, instance.sub_msg)
                );
    }

    /**
     * Covers the same five fields as equals, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        return TTPushSDKJSONDataUtils.objectHash(code, msg, sub_code, sub_msg, seq);
    }

    /**
     * Unset fields stay at 0 or null, and build() does no validation.
     */
    public static class Builder {
        private int code;
        private String msg;
        private int sub_code;
        private String sub_msg;
        private long seq;

        public Builder code(int code) {
            this.code = code;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder sub_code(int sub_code) {
            this.sub_code = sub_code;
            return this;
        }

        public Builder sub_msg(String sub_msg) {
            this.sub_msg = sub_msg;
            return this;
        }

        public Builder seq(long seq) {
            this.seq = seq;
            return this;
        }

        public BaseRsp build() {
            return new BaseRsp(this);
        }
    }
}
