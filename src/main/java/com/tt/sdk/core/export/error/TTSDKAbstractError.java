/*
 * Holds the outcome of an SDK operation as three immutable values: a success flag, an error code
 * and an error message. They are copied once from a Builder in the constructor. The Builder uses
 * self-referencing generics, so every chained setter returns the concrete subclass builder through
 * getSelf. Each concrete subclass supplies build() and toString. Any value that is never set keeps
 * its default: success false, code 0 and message "undefined".
 */
package com.tt.sdk.core.export.error;

/**
 * 【SDK 抽象 error】：封装结果是否成功以及错误码和错误信息
 */
public abstract class TTSDKAbstractError {

    /**
     * 【默认未定义错误码】
     */
    public static final int ERROR_CODE_UNDEFINED = 0;
    /**
     * 【默认未定义错误信息】
     */
    public static final String ERROR_MESSAGE_UNDEFINED = "undefined";

    // ----------------------------------- ☆ 操作结果信息 ☆ -----------------------------------

    /**
     * 【是否成功】
     */
    protected final boolean mIsSuccess;
    /**
     * 【错误码】
     */
    protected final int mErrorCode;
    /**
     * 【错误信息】
     */
    protected final String mErrorMessage;

    // ----------------------------------- Ⅰ 初始化 Ⅰ -----------------------------------

    /**
     * 【SDK 抽象 error】：构造
     *
     * @param builder
     */
    protected TTSDKAbstractError(Builder<?, ?> builder) {
        // 此处需要注意子类不要再拷贝一份，而是复用
        mIsSuccess = builder.mIsSuccess;
        // These fields are read directly from the builder's private fields. The base class
        // therefore owns them, and subclasses read them through the protected fields rather than
        // keeping their own copies.
        mErrorCode = builder.mErrorCode;
        mErrorMessage = builder.mErrorMessage;
    }

    /**
     * Description: 【是否成功相关】
     */
    public boolean isSuccess() {
        // The value is fixed at construction, so repeated calls on the same object always agree.
        return mIsSuccess;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    /**
     * Declaring this abstract forces every concrete error to spell out its own text form,
     * including any extra fields it adds.
     */
    @Override
    public abstract String toString();

    /**
     * 【SDK 错误 Builder】
     */
    public abstract static class Builder<SubClass extends TTSDKAbstractError, SubClassBuilder extends Builder<SubClass, SubClassBuilder>> {

        // ----------------------------------- ☆ 操作结果信息 ☆ -----------------------------------

        /**
         * 【是否成功】
         */
        private boolean mIsSuccess;

        /**
         * 【错误码】
         */
        private int mErrorCode = ERROR_CODE_UNDEFINED;

        /**
         * 【错误信息】
         */
        private String mErrorMessage = ERROR_MESSAGE_UNDEFINED;

        /**
         * 【SDK 错误 Builder】
         */
        protected Builder() {
        }

        /**
         * Description: 【是否成功相关】
         */
        public SubClassBuilder isSuccess(boolean isSuccess) {
            // Returning getSelf() instead of this keeps the subclass builder type, so a chain such
            // as isSuccess(true).businessCode(200) still compiles on a subclass builder.
            this.mIsSuccess = isSuccess;
            return getSelf();
        }

        /**
         * Description: 【错误码相关】
         */
        public SubClassBuilder errorCode(int errorCode) {
            // There is no range check, so any int, including 0 (the undefined default), is
            // accepted as given.
            this.mErrorCode = errorCode;
            return getSelf();
        }

        /**
         * Description: 【错误信息相关】
         */
        public SubClassBuilder errorMessage(String errorMessage) {
            // A null message is stored as is; it does not fall back to ERROR_MESSAGE_UNDEFINED.
            this.mErrorMessage = errorMessage;
            return getSelf();
        }

        /**
         * Description: 【构建 TTSDKAbstractError 相关】
         */
        public abstract SubClass build();

        // ----------------------------------- ☆ 内部方法 ☆ -----------------------------------

        /**
         * Description: 【获得正确泛型类型】
         */
        protected abstract SubClassBuilder getSelf();
    }
}
