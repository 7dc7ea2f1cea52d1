/*
 * Concrete response whose data is a String. Its nested Builder closes the self-typed generics, so
 * a chain like headers(...).data(...).build() returns this class.
 */
package com.tt.sdk.core.export.injector.network.response;

/**
 * 【String 类型响应】
 */
public final class TTSDKNetworkStringResponse extends TTSDKNetworkBaseResponse<String, TTSDKNetworkStringResponse, TTSDKNetworkStringResponse.Builder> {

    /**
     * The constructor is private, so instances come only from Builder.build.
     */
    private TTSDKNetworkStringResponse(Builder builder) {
        super(builder);
    }

    /**
     * 【TTSDKNetworkStringResponse Builder】
     */
    public static final class Builder extends TTSDKNetworkBaseResponse.Builder<String, TTSDKNetworkStringResponse, TTSDKNetworkStringResponse.Builder> {

        @Override
        public TTSDKNetworkStringResponse build() {
            return new TTSDKNetworkStringResponse(this);
        }

        @Override
        protected Builder getSelf() {
            return this;
        }
    }
}
