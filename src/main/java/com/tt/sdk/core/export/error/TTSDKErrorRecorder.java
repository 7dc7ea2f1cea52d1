/*
 * A mutable counterpart of the immutable error types. It starts as not successful, with code 0 and
 * message "undefined", and record replaces all three values in a single call. This lets code fill
 * in an outcome after the fact, for example inside a callback, instead of building a new object
 * each time.
 */
package com.tt.sdk.core.export.error;

/**
 * 【错误记录器】
 */
public final class TTSDKErrorRecorder {

    /**
     * 【是否成功】
     */
    private boolean mIsSuccess;
    /**
     * 【错误码】
     */
    private int mErrorCode = TTSDKAbstractError.ERROR_CODE_UNDEFINED;
    /**
     * 【错误信息】
     */
    private String mErrorMessage = TTSDKAbstractError.ERROR_MESSAGE_UNDEFINED;

    // ----------------------------------- Description: 是否成功相关 -----------------------------------

    public boolean isSuccess() {
        return mIsSuccess;
    }

    // ----------------------------------- Description: 错误码相关 -----------------------------------

    public int getErrorCode() {
        return mErrorCode;
    }

    // ----------------------------------- Description: 错误信息相关 -----------------------------------

    public String getErrorMessage() {
        return mErrorMessage;
    }

    // ----------------------------------- ☆ 公开方法 ☆ -----------------------------------

    /**
     * 【记录错误信息】
     */
    public void record(boolean isSuccess, int errorCode, String errorMessage) {
        // The three values are overwritten together, and earlier values are not merged or kept.
        // Passing a null message stores null rather than restoring the "undefined" default.
        mIsSuccess = isSuccess;
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    // ----------------------------------- Ⅵ Object 回调 Ⅵ -----------------------------------

    @Override
    public String toString() {
        // The text mirrors the current state, so calling it before record shows the defaults:
        // false, 0 and "undefined".
        return "TTSDKErrorRecorder { "
                + " mIsSuccess = " + mIsSuccess
                + ", mErrorCode = " + mErrorCode
                + ", mErrorMessage = " + mErrorMessage
                + " }";
    }
}
