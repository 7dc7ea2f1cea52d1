/*
 * A request whose body is a String, the type that
 * ITTSDKNetwork.sendStringRequestWithStringResponse accepts. It only binds the base generics and
 * adds no fields. The constructor is private, so requests are created as new
 * TTSDKNetworkStringRequest.Builder().url(u).data(body).build().
 */
package com.tt.sdk.core.export.injector.network.request;

/**
 * 【String 类型请求】
 */
public final class TTSDKNetworkStringRequest extends TTSDKNetworkBaseRequest<String, TTSDKNetworkStringRequest, TTSDKNetworkStringRequest.Builder> {

    // ----------------------------------- Ⅰ 初始化 Ⅰ -----------------------------------

    /**
     * 【String 类型请求】
     */
    private TTSDKNetworkStringRequest(Builder builder) {
        // The base constructor applies the URL and method defaults and copies every other builder
        // value.
        super(builder);
    }

    /**
     * 【TTSDKNetworkStringRequest Builder】
     */
    public static final class Builder extends TTSDKNetworkBaseRequest.Builder<String, TTSDKNetworkStringRequest, TTSDKNetworkStringRequest.Builder> {

        @Override
        public TTSDKNetworkStringRequest build() {
            // Each call creates a new request from the builder's current state.
            return new TTSDKNetworkStringRequest(this);
        }

        // ----------------------------------- ☆ 内部方法 ☆ -----------------------------------

        @Override
        protected Builder getSelf() {
            // Returning this with the concrete type lets the base setters chain into calls
            // specific to this builder.
            return this;
        }
    }
}
