/*
 * Wraps the map that ALiPayService receives from payV2, copying its resultStatus, result and memo
 * entries into fields that the result handler reads.
 */
package com.dorratro.tgame.pay.tgame_pay_plugin.ali.model;

import android.text.TextUtils;

import java.util.Map;

public class ALiPaySDKResult {

    /**
     * resultStatus：
     * 9000 代表支付成功
     * 4000 代表支付失败
     * 6001 代表用户中途取消
     */
    public static final String RESULT_OK = "9000";
    public static final String RESULT_FAIL = "4000";
    public static final String RESULT_CANCEL = "6001";

    private String memo;
    private String result;
    private String resultStatus;

    public ALiPaySDKResult(Map<String, String> rawResult) {
        // A null map leaves all three fields null.
        if (rawResult == null) {
            return;
        }

        // Keys are matched exactly and case-sensitively. Any other key is ignored, and a missing
        // key leaves its field null.
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={"
                + memo + "};result={" + result + "}";
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }

    public String getResult() {
        return result;
    }
}
