package com.tt.sdk.core.impl;

/**
 * <p>TTSDKIdentifier 的规范
 * <p>实现类必须实现 public boolean equals(Object o) 和 public int hashCode() 方法
 *
 */
public abstract class TTSDKIdentifier {

    protected TTSDKIdentifier(Builder builder) {}

    /**
     * <p>TTSDKIdentifier.Builder 的规范
     *
     * @param <SubClass> TTSDKIdentifier 的具体子类
     * @param <SubClassBuilder> TTSDKIdentifier.Builder 的具体子类
     *
     */
    public static abstract class Builder<SubClass extends TTSDKIdentifier, SubClassBuilder extends Builder<SubClass,SubClassBuilder>> {
        /**
         * Returns the concrete builder type, so setters chained on a subclass builder keep that
         * type without casts.
         */
        protected abstract SubClassBuilder getSelf();
        public abstract SubClass build();
        protected Builder() {}
    }

    /**
     * Abstract so every subclass must define value equality and a matching hashCode for comparing
     * identifiers by content.
     */
    @Override
    public abstract boolean equals(Object o);

    @Override
    public abstract int hashCode();

}
