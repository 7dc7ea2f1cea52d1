/*
 * Collects a payment outcome through its setters and turns it into the JSON string sent to
 * Flutter. The PAY_ constants are the status strings, and Gson leaves them out of the JSON because
 * they are static.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.contract.model;

import com.google.gson.Gson;

/**
 * 支付结果，以 JSON 字符串交给 Flutter
 */
public class PayResult {

    public static final String PAY_SUCCESS = "SUCCESS";
    public static final String PAY_FAIL = "FAIL";
    public static final String PAY_CANCEL = "CANCEL";
    public static final String PAY_ERROR = "ERROR";
    public static final String PAY_NOT_SUPPORT = "NOT_SUPPORT";

    private String status;
    private String msg;
    private String orderNo;
    private String originData;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setOriginData(String originData) {
        this.originData = originData;
    }

    /**
     * Gson skips null fields by default, so a result with only the status set serializes as
     * {"status":"SUCCESS"}.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
