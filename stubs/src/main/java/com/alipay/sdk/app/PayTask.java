// Plain stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask. The served SDK is not used: once
// the clock is past its duplicate-request window its payV2 looks up and calls Alipay's servers. No
// wallet and no pay page are here, so no payment is ever made: an order is answered 6001 (the user
// left without paying), an empty order string 4000 (failed).
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户取消");
        }
        result.put("result", "");
        return result;
    }
}
