/*
 * Reads and writes message ids in requests and responses, where by default the id sits inside a
 * nested "content" object. Each helper catches failures from a missing or wrongly typed content
 * object, except when writing at the top level. Instead of throwing, they return null, false or an
 * empty string, so callers check return values rather than catching exceptions.
 */
package com.dorratro.imlib.util;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

public class AdapterTgameUtils {

    private static final String TAG = "AdapterTgameUtils";
    private static final String BODY_FIELD_NAME = "content";


    /**
     * 得到请求体里的消息id
     * <p>
     * 例如后端要求的是
     * {
     * "cmdId": 1,
     * "content": {
     * "msgId": "2345542321",
     * }
     * }
     * <p>
     * 都套一层content去读取，如果以后不需要套就raw就好
     */
    public static String getMsgIdForRequestParamsMap(Map<String, Object> msgMap) {
        String msgId = null;
        try {
            // A null map or missing content throws a NullPointerException, and a non-String msgId
            // throws a ClassCastException. Both are caught here, and the method returns null.
            msgId = (String) ((Map<String, Object>) msgMap.get(BODY_FIELD_NAME)).get("msgId");
        } catch (Exception e) {
            IMLog.e(TAG, "getSendMsgIdForRequestParamsMap fail:" + e.getMessage());
        }
        return msgId;
    }

    /**
     * With wrapping on, content must already exist as a Map. Otherwise nothing is written and
     * false is returned. With wrapping off, the id goes directly into the top level of putMap.
     */
    public static boolean putMsgIdToRequestParamsMap(boolean isWrapContent, String msgId, Map<String, Object> putMap) {
        if (isWrapContent) {
            try {
                ((Map<String, Object>) putMap.get(BODY_FIELD_NAME)).put("msgId", msgId);
            } catch (Exception e) {
                IMLog.e(TAG, "putMsgIdToRequestParamsMap fail:" + e.getMessage());
                return false;
            }
            return true;
        } else {
            putMap.put("msgId", msgId);
            return true;
        }
    }

    /**
     * In the wrapped case, a failed parse or a missing content.msgId yields "" rather than null.
     */
    public static String getRespMsgId(boolean isWrapContent, String respJson) {
        if (isWrapContent) {
            String msgId = null;
            try {
                JSONObject jsonObject = JSONObject.parseObject(respJson);
                msgId = jsonObject.getJSONObject(BODY_FIELD_NAME).getString("msgId");
            } catch (Exception e) {
                IMLog.e(TAG, "getRespMsgId fail:" + e.getMessage());
            }
            return null == msgId ? "" : msgId;
        } else { //如果不需要都套一层content，走这块
            // Reads msgId from the top level of the response instead.
            return MsgUtils.getRespMsgId(respJson);
        }
    }
}
