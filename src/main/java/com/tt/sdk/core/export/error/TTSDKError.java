/*
 * A concrete error that adds no fields to the base success, code and message. Its constructor is
 * private, so the nested Builder's build() is the only way to create one, for example new
 * TTSDKError.Builder().isSuccess(false).errorCode(1).build().
 */
package com.tt.sdk.core.export.error;

/**
 * 【TTSDK 使用的错误信息】
 */
public final class TTSDKError extends TTSDKAbstractError {

    // ----------------------------------- Ⅰ 初始化 Ⅰ -----------------------------------

    /**
     * 【TTSDK 使用的错误信息】：构造
     *
     * @param builder
     */
    private TTSDKError(Builder builder) {
        // The parent constructor copies all three values, so nothing is left to set here.
        super(builder);
    }

    // ----------------------------------- Ⅵ Object 回调 Ⅵ -----------------------------------

    @Override
    public String toString() {
        return "TTSDKError { "
                + " mIsSuccess = " + mIsSuccess
                + ", mErrorCode = " + mErrorCode
                + ", mErrorMessage = " + mErrorMessage
                + " }";
    }

    /**
     * 【TTSDKError Builder】
     */
    public static final class Builder extends TTSDKAbstractError.Builder<TTSDKError, TTSDKError.Builder> {

        @Override
        public TTSDKError build() {
            // Each call creates a new object from the builder's current values, so one builder can
            // produce several errors.
            return new TTSDKError(this);
        }

        // ----------------------------------- ☆ 内部方法 ☆ -----------------------------------

        @Override
        protected Builder getSelf() {
            return this;
        }
    }
}
