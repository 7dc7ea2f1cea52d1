/*
 * Envelope that pairs a BaseReq header with a data string, which is the inner request already
 * serialized to JSON text. The static methods nest the header as a JSON object under base_req and
 * delegate its conversion to BaseReq, while data stays a plain string. As in the other JSON types,
 * failures are swallowed and reported as null.
 */
package com.tt.sdk.push.jsondata;

import android.text.TextUtils;

import com.tt.sdk.push.jsondata.util.TTPushSDKJSONDataUtils;

import org.json.JSONObject;

public final class PS_LogicCommonReq {

    static final String JSON_KEY_base_req = "base_req";
    static final String JSON_KEY_data = "data";

    public static PS_LogicCommonReq buildFromJSON(String jsonString) {
        PS_LogicCommonReq result = null;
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
     * If base_req is missing or is not an object, optJSONObject yields null. BaseReq then returns
     * null, and the envelope is still built with a null header.
     */
    public static PS_LogicCommonReq buildFromJSONObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }
        PS_LogicCommonReq result = null;
        try {
            Builder builder = new Builder();
            JSONObject base_req_object = jsonObject.optJSONObject(JSON_KEY_base_req);
            BaseReq base_req = BaseReq.buildFromJSONObject(base_req_object);
            builder.base_req(base_req);
            // data is read as a plain string. If the sender nested an object there instead,
            // optString returns its JSON text.
            builder.data(jsonObject.optString(JSON_KEY_data));
            result = builder.build();
        } catch (Exception ignored) { }
        return result;
    }

    public static String convertToJSON(PS_LogicCommonReq instance) {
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
     * The header is embedded as a nested object, not as a string. A null header makes put remove
     * the key, so "base_req" is simply absent.
     */
    public static JSONObject convertToJSONObject(PS_LogicCommonReq instance) {
        if (instance == null) {
            return null;
        }
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put(JSON_KEY_base_req, BaseReq.convertToJSONObject(instance.getBase_req()));
            // A null data is likewise dropped from the output, and parsing it back gives "".
            jsonObject.put(JSON_KEY_data, instance.getData());
        } catch (Exception e) {
            return null;
        }
        return jsonObject;
    }

    private final BaseReq base_req;
    private final String data;

    private PS_LogicCommonReq(Builder builder) {
        this.base_req = builder.base_req;
        this.data = builder.data;
    }

    public BaseReq getBase_req() {
        return this.base_req;
    }

    public String getData() {
        return this.data;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        PS_LogicCommonReq instance = (PS_LogicCommonReq) obj;
        // The header is compared with TTPushSDKJSONDataUtils.objectEquals, so equality depends on
        // how that helper treats two BaseReq values.
        return !(!TTPushSDKJSONDataUtils.objectEquals(this.base_req, instance.base_req)
                || !TTPushSDKJSONDataUtils.objectEquals(this.data, instance.data)
                );
    }

    @Override
    public int hashCode() {
        return TTPushSDKJSONDataUtils.objectHash(base_req, data);
    }

    /**
     * Both fields start as null, and build() checks neither of them.
     */
    public static class Builder {
        private BaseReq base_req;
        private String data;

        public Builder base_req(BaseReq base_req) {
            this.base_req = base_req;
            return this;
        }

        public Builder data(String data) {
            this.data = data;
            return this;
        }

        public PS_LogicCommonReq build() {
            return new PS_LogicCommonReq(this);
        }
    }
}
