/*
 * Holds the WeChat app ID as a public static, non-final field that callers can reassign.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.constant;

public class PaymentConfigConstant {
    /**
     * 不同应用的 AppID；
     * 由App授权申请生成；
     */
    public static class AppID {
        public static String WeChatAppID = "YOUR_WECHAT_APP_ID";
    }
}
