/*
 * Describes the outcome of a network request. On top of the base success flag, error code and
 * error message, it carries a business code and a business message. The Builder inherits the base
 * setters and adds businessCode and businessMessage, and every setter returns this same Builder.
 * build() passes the Builder to the private constructor: super copies the base fields first, then
 * the two business fields are copied. ERROR_MESSAGE_SUCCESS and ERROR_MESSAGE_FAIL are offered for
 * callers to pass to errorMessage; nothing here applies them automatically.
 */
package com.tt.sdk.core.export.injector.network;

import com.tt.sdk.core.export.error.TTSDKAbstractError;

/**
 * 【网络请求 Error】
 */
public final class TTSDKNetworkError extends TTSDKAbstractError {

    /**
     * 【错误信息 - 成功】
     */
    public static final String ERROR_MESSAGE_SUCCESS = "Network Success";
    /**
     * 【错误信息 - 失败】
     */
    public static final String ERROR_MESSAGE_FAIL = "Network Fail";
    /**
     * 【默认未定义业务码】
     */
    public static final int BUSINESS_CODE_UNDEFINED = 0;
    /**
     * 【默认未定义业务错误信息】
     */
    public static final String BUSINESS_MESSAGE_UNDEFINED = "undefined";

    /**
     * 【业务码】
     */
    private final int mBusinessCode;
    /**
     * 【业务错误信息】
     */
    private final String mBusinessMessage;

    // ----------------------------------- Ⅰ 初始化 Ⅰ -----------------------------------

    /**
     * 【网络请求 Error】：构造
     */
    private TTSDKNetworkError(Builder builder) {
        super(builder);
        // If businessCode or businessMessage was never called, these fields hold 0 and "undefined"
        // from the Builder's field initialisers.
        mBusinessCode = builder.mBusinessCode;
        mBusinessMessage = builder.mBusinessMessage;
    }

    // ----------------------------------- Description: 业务码相关 -----------------------------------

    public int getBusinessCode() {
        // The business code is kept apart from the error code, so a request can succeed at the
        // network level and still carry a business-level code.
        return mBusinessCode;
    }

    // ----------------------------------- Description: 业务错误信息相关 -----------------------------------

    public String getBusinessMessage() {
        return mBusinessMessage;
    }

    // ----------------------------------- ☆ 公开方法 ☆ -----------------------------------

    public static boolean isSuccessStatus(TTSDKNetworkError error) {
        // Returns false for a null error as well as for one built with isSuccess(false). Callers
        // can pass a listener's error argument straight in without checking it for null first.
        return error != null && error.isSuccess();
    }

    // ----------------------------------- Ⅵ Object 回调 Ⅵ -----------------------------------

    @Override
    public String toString() {
        // Lists the base fields and the business fields in one line, so a single log entry shows
        // both levels of the result.
        return "TTSDKNetworkError { "
                + " mIsSuccess = " + mIsSuccess
                + ", mErrorCode = " + mErrorCode
                + ", mErrorMessage = " + mErrorMessage
                + ", mBusinessCode = " + mBusinessCode
                + ", mBusinessMessage = " + mBusinessMessage
                + " }";
    }

    /**
     * 【TTSDKNetworkError Builder】
     */
    public static final class Builder extends TTSDKAbstractError.Builder<TTSDKNetworkError, TTSDKNetworkError.Builder> {

        // ----------------------------------- ☆ 业务信息 ☆ -----------------------------------

        /**
         * 【业务码】
         */
        private int mBusinessCode = BUSINESS_CODE_UNDEFINED;

        /**
         * 【业务错误信息】
         */
        private String mBusinessMessage = BUSINESS_MESSAGE_UNDEFINED;

        // ----------------------------------- Description: 业务码相关 -----------------------------------

        public Builder businessCode(int businessCode) {
            // Returns getSelf(), which is this. Chains may therefore mix base and business setters
            // in any order, for example
            // isSuccess(true).businessCode(0).errorMessage(ERROR_MESSAGE_SUCCESS).build().
            mBusinessCode = businessCode;
            return getSelf();
        }

        // ----------------------------------- Description: 业务错误信息相关 -----------------------------------

        public Builder businessMessage(String businessMessage) {
            // A null value is stored as is, replacing the "undefined" default.
            mBusinessMessage = businessMessage;
            return getSelf();
        }

        @Override
        public TTSDKNetworkError build() {
            // Each call returns a new instance built from the Builder's current values.
            return new TTSDKNetworkError(this);
        }

        // ----------------------------------- ☆ 内部方法 ☆ -----------------------------------

        @Override
        protected Builder getSelf() {
            return this;
        }
    }
}
