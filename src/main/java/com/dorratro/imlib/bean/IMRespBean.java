/*
 * Result object handed to IMResultCallback. Each factory fills code and message from an
 * IMResultCode and adds the msgId. Only sendMsgServerResp also sets a server command id and JSON
 * payload. The other factories leave resultJson null and respCmdId at -1, except cancel, which
 * uses 0. Two map builders flatten the object for the caller: one with just the status, one with
 * every field.
 */
package com.dorratro.imlib.bean;

import com.dorratro.imlib.constant.IMResultCode;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 消息回复
 *
 */
public class IMRespBean {

    /**
     * The fields are public and mutable, so receivers can change them after construction.
     */
    public String msgId;
    public int respCmdId;
    public String resultJson;
    public String message;
    public String code;


    /**
     * General factory for any result code. IMSDK uses it for parameter, init-state and success
     * results.
     */
    public static IMRespBean obtain(IMResultCode errorCode, String msgId) {
        return new IMRespBean(errorCode.code, errorCode.desc, msgId, -1, null);
    }

    /**
     * 服务器消息成功回复
     */
    public static IMRespBean success(String msgId) {
        return new IMRespBean(IMResultCode.SUCCESS.code, IMResultCode.SUCCESS.desc, msgId, -1, null);
    }

    public static IMRespBean timeout(String msgId) {
        return new IMRespBean(IMResultCode.IM_RESP_TIME_OUT.code, IMResultCode.IM_RESP_TIME_OUT.desc, msgId, -1, null);
    }

    public static IMRespBean cancel(String msgId) {
        return new IMRespBean(IMResultCode.CANCEL.code, IMResultCode.CANCEL.desc, msgId, 0, null);
    }

    /**
     * 服务器消息成功回复
     *
     * @param msgId 消息id
     * @param respCmdId 消息命令id
     * @param resultJson 服务器返回信息
     */
    public static IMRespBean sendMsgServerResp(String msgId, int respCmdId, String resultJson) {
        return new IMRespBean(IMResultCode.SUCCESS.code, IMResultCode.SUCCESS.desc, msgId, respCmdId, resultJson);
    }

    private IMRespBean(String code, String message, String msgId, int respCmdId, String resultJson) {
        this.msgId = msgId;
        this.respCmdId = respCmdId;
        this.code = code;
        this.message = message;
        this.resultJson = resultJson;
    }

    /**
     * Holds only code and message, which is all an init result needs.
     */
    public Map<String, Object> getInitResultMap() {
        Map<String, Object> resultMap = new HashMap<>(2);
        resultMap.put("code", code);
        resultMap.put("message", message);
        return resultMap;
    }

    /**
     * Holds all five fields. respCmdId is boxed to an Integer, and resultJson may be null.
     */
    public Map<String, Object> getSendMsgResultMap() {
        Map<String, Object> resultMap = new HashMap<>(5);
        resultMap.put("code", code);
        resultMap.put("message", message);
        resultMap.put("msgId", msgId);
        resultMap.put("respCmdId", respCmdId);
        resultMap.put("resultJson", resultJson);
        return resultMap;
    }

    /**
     * Leaves out code and message, so log lines built from it do not show the outcome.
     */
    @Override
    public String toString() {
        return "IMRespBean{" +
                "msgId='" + msgId + '\'' +
                ", respCmdId=" + respCmdId +
                ", resultJson='" + resultJson + '\'' +
                '}';
    }
}
