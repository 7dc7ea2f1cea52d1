/*
 * Plain mutable holder for an order number and the parameter string used to start its payment; the
 * fields are protected, so subclasses can set them directly.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.contract;

/**
 * 订单
 */
public class TOrder {

    /**
     * 订单号
     */
    protected String orderNo;
    /**
     * 发起支付所用得参数
     */
    protected String orderParams;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderParams() {
        return orderParams;
    }

    public void setOrderParams(String orderParams) {
        this.orderParams = orderParams;
    }
}
