package com.dorratro.tgame.pay.tgame_pay_plugin.contract;

/**
 * 统一支付请求，由 launchPay 的 payReqKey JSON 解析而来
 * @param <T> 对应支付SDK的请求类型
 */
public abstract class TTPayReq<T> {

    /**
     * 订单号
     */
    private String orderNo;
    /**
     * 发起支付所用得参数
     */
    private String payParams;

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayParams() {
        return payParams;
    }

    /**
     * @return 转换成对应支付SDK的请求
     */
    public abstract T getTransformedSDKReq();
}
