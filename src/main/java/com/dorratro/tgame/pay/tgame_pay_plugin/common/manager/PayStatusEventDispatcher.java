/*
 * Keeps one pending result callback per order number in a static map. The launching code registers
 * the callback, and the result side looks it up, calls it and removes it.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.common.manager;

import com.dorratro.tgame.pay.tgame_pay_plugin.contract.IPaymentService;
import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;

import java.util.HashMap;

/**
 * 支付请求事件分发
 * 按订单号登记支付结果回调，收到结果后回调一次并移除。
 */
public class PayStatusEventDispatcher {

    private static final HashMap<String, IPaymentService.PayResultCallBack> payRequest = new HashMap<>();

    public static void produceAPayRequest(String orderNo, IPaymentService.PayResultCallBack callBack) {
        payRequest.put(orderNo, callBack);
    }

    public static void consumeAPayRequest(String orderNo, PayResult result) {
        IPaymentService.PayResultCallBack callBack = payRequest.get(orderNo);
        if (callBack != null) {
            callBack.onGeyPayResult(result);
        }
        // Removal runs even when no callback was found, so a second result for the same order
        // number calls nothing.
        payRequest.remove(orderNo);
    }

    public static void clear() { payRequest.clear(); }
}
