/*
 * Immutable response base that keeps headers and typed data and is created through a self-typed
 * builder. The recursive generics let a subclass's builder return its own type from headers and
 * data. Chained calls therefore keep access to subclass methods, and build yields the matching
 * subclass. The response takes the builder's references once, in its constructor.
 */
package com.tt.sdk.core.export.injector.network.response;

import java.util.Map;

/**
 * 【网络响应基类】
 */
public abstract class TTSDKNetworkBaseResponse<Data, SubClass extends TTSDKNetworkBaseResponse<Data, SubClass, SubClassBuilder>,
        SubClassBuilder extends TTSDKNetworkBaseResponse.Builder<Data, SubClass, SubClassBuilder>> {

    /**
     * 【响应头】
     */
    private final Map<String, String> mHeaders;

    /**
     * 【响应数据】
     */
    private final Data mData;

    /**
     * Only the references are taken, not the map contents, so later changes to the passed headers
     * map are visible through getHeaders.
     */
    protected TTSDKNetworkBaseResponse(Builder<Data, SubClass, SubClassBuilder> builder) {
        mHeaders = builder.mHeaders;
        mData = builder.mData;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public Data getData() {
        return mData;
    }

    /**
     * 【TTSDKNetworkBaseResponse Builder】
     */
    public abstract static class Builder<Data, SubClass extends TTSDKNetworkBaseResponse<Data, SubClass, SubClassBuilder>,
            SubClassBuilder extends Builder<Data, SubClass, SubClassBuilder>> {

        private Map<String, String> mHeaders;

        private Data mData;

        protected Builder() {
        }

        /**
         * A field that is never set stays null in the built response.
         */
        public SubClassBuilder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return getSelf();
        }

        public SubClassBuilder data(Data data) {
            this.mData = data;
            return getSelf();
        }

        public abstract SubClass build();

        /**
         * Subclasses return this, which gives the fluent setters their concrete builder type
         * without an unchecked cast.
         */
        protected abstract SubClassBuilder getSelf();
    }
}
