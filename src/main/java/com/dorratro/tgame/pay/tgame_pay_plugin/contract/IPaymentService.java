package com.dorratro.tgame.pay.tgame_pay_plugin.contract;

import android.content.Context;

import com.dorratro.tgame.pay.tgame_pay_plugin.contract.model.PayResult;

/**
 * 核心支付策略接口
 * 用于封装不同支付方式的实质动作。
 */
public interface IPaymentService {

    /**
     * 核心支付动作的唯一出口
     * @param payParams 支付参数
     * @param callBack 支付结果回调
     */
    void launchPaySDK(String payParams, PayResultCallBack callBack);

    /**
     * 设置支付所用的上下文
     * @param context 上下文
     */
    void setContext(Context context);

    /**
     * @return PAY_TYPE 对应支付方式的约定字段
     */
    String getPayType();

    /**
     * 支付回调接口声明
     */
    interface PayResultCallBack {
        /**
         * 用于不同支付方式的回调结果封装成
         * 供外层真实调用端使用
         * @param result 支付结果
         */
        void onGeyPayResult(PayResult result);
    }
}
