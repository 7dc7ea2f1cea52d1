/*
 * Turns the WeChat order JSON held in payParams into the WeChat SDK's PayReq. The private Params
 * class mirrors the JSON keys. Gson fills it, and getTransformedSDKReq copies each field onto the
 * request and sets extData to the order number.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.wxapi.model;

import com.dorratro.tgame.pay.tgame_pay_plugin.contract.TTPayReq;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.tencent.mm.opensdk.modelpay.PayReq;

public class WeChatPayReqRequest extends TTPayReq<PayReq> {

    /**
     * payParams 为微信下单接口返回的 JSON 字符串
     */
    private static class Params {
        String appid;
        String partnerid;
        String prepayid;
        /**
         * The JSON key is "package", a Java keyword, so this annotation maps it onto packageValue.
         */
        @SerializedName("package")
        String packageValue;
        String noncestr;
        String timestamp;
        String sign;
    }

    /**
     * The order number travels in extData, so WXPayEntryActivity can key the result on it.
     */
    @Override
    public PayReq getTransformedSDKReq() {
        // For a null payParams Gson returns null, so the request goes out with only extData set.
        Params params = new Gson().fromJson(getPayParams(), Params.class);
        PayReq req = new PayReq();
        if (params != null) {
            req.appId = params.appid;
            req.partnerId = params.partnerid;
            req.prepayId = params.prepayid;
            req.packageValue = params.packageValue;
            req.nonceStr = params.noncestr;
            req.timeStamp = params.timestamp;
            req.sign = params.sign;
        }
        req.extData = getOrderNo();
        return req;
    }
}
