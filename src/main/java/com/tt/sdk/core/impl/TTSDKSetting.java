package com.tt.sdk.core.impl;

/**
 * <p>TTSDKSetting 的规范
 *
 */
public abstract class TTSDKSetting {

    protected TTSDKSetting(Builder builder) {}

    /**
     * <p>TTSDKSetting.Builder 的规范
     *
     * @param <SubClass> TTSDKSetting 的具体子类
     * @param <SubClassBuilder> TTSDKSetting.Builder 的具体子类
     *
     */
    public static abstract class Builder<SubClass extends TTSDKSetting, SubClassBuilder extends Builder<SubClass,SubClassBuilder>> {
        /**
         * Returns the concrete builder type, so chained calls on a subclass builder need no casts.
         */
        protected abstract SubClassBuilder getSelf();
        public abstract SubClass build();
        protected Builder() {}
    }

}
