/*
 * Immutable description of an outgoing request: URL, method, headers, content type, a typed body
 * and three timeouts. A subclass fixes the Data type and provides a Builder with build and
 * getSelf. Its build calls this constructor, which reads every builder field exactly once. Because
 * the fields are final, setters called on the builder afterwards do not change requests that were
 * already built. URL and method pass through TTSDKUtils helpers together with the defaults, an
 * empty URL string and POST.
 */
package com.tt.sdk.core.export.injector.network.request;

import com.tt.sdk.core.export.injector.network.TTSDKNetworkMethod;
import com.tt.sdk.core.impl.TTSDKUtils;

import java.util.Map;

/**
 * 【网络请求基类】
 */
public abstract class TTSDKNetworkBaseRequest<Data, SubClass extends TTSDKNetworkBaseRequest<Data, SubClass, SubClassBuilder>,
        SubClassBuilder extends TTSDKNetworkBaseRequest.Builder<Data, SubClass, SubClassBuilder>> {

    /**
     * 【默认 requestId】
     */
    public static final long DEFAULT_REQUEST_ID = -1;
    /**
     * 【默认请求路径】
     */
    public static final String DEFAULT_REQUEST_URL = "";
    /**
     * 【默认请求方式】
     */
    public static final TTSDKNetworkMethod DEFAULT_REQUEST_METHOD = TTSDKNetworkMethod.POST;

    // ----------------------------------- ☆ 基础参数 ☆ -----------------------------------

    /**
     * 【url】
     */
    private final String mUrl;

    /**
     * 【方法，如 GET】
     */
    private final TTSDKNetworkMethod mMethod;

    /**
     * 【请求头】
     */
    private final Map<String, String> mHeaders;

    /**
     * 【请求类型】
     */
    private final String mContentType;

    /**
     * 【请求数据】
     */
    private final Data mData;

    // ----------------------------------- ☆ 网络配置参数 ☆ -----------------------------------

    /**
     * 【连接超时时间】
     */
    private final int mConnectTimeOut;

    /**
     * 【读取超时时间】
     */
    private final int mReadTimeOut;

    /**
     * 【写入超时时间】
     */
    private final int mWriteTimeOut;

    // ----------------------------------- Ⅰ 初始化 Ⅰ -----------------------------------

    /**
     * 【网络请求消息基类】
     */
    protected TTSDKNetworkBaseRequest(Builder<Data, SubClass, SubClassBuilder> builder) {
        // 基础参数
        mUrl = TTSDKUtils.getTextWithCheckEmpty(builder.mUrl, DEFAULT_REQUEST_URL);
        // The builder's method and the POST default are both handed to
        // TTSDKUtils.getValueWithCheckNull, which returns the value stored. The URL on the line
        // above goes through getTextWithCheckEmpty the same way, with "" as its fallback.
        mMethod = TTSDKUtils.getValueWithCheckNull(builder.mMethod, DEFAULT_REQUEST_METHOD);
        // Headers, content type and data have no defaults, so they stay null when their setters
        // were not called. The headers field holds the same Map object the builder was given, so
        // later changes to that map show up in the request.
        mHeaders = builder.mHeaders;
        mContentType = builder.mContentType;
        mData = builder.mData;
        // 网络配置参数
        mConnectTimeOut = builder.mConnectTimeOut;
        // The timeouts are plain ints with no unit or range checks here. Any timeout left unset is
        // 0.
        mReadTimeOut = builder.mReadTimeOut;
        mWriteTimeOut = builder.mWriteTimeOut;
    }

    // ----------------------------------- Ⅵ Getter 方法区 Ⅵ -----------------------------------

    // ----------------------------------- Description: 基础参数相关 -----------------------------------

    public String getUrl() {
        return mUrl;
    }

    public TTSDKNetworkMethod getMethod() {
        return mMethod;
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    public String getContentType() {
        return mContentType;
    }

    public Data getData() {
        return mData;
    }

    // ----------------------------------- Description: 网络配置参数相关 -----------------------------------

    public int getConnectTimeOut() {
        return mConnectTimeOut;
    }

    public int getReadTimeOut() {
        return mReadTimeOut;
    }

    public int getWriteTimeOut() {
        return mWriteTimeOut;
    }

    /**
     * 【TTSDKNetworkBaseRequest Builder】
     */
    public abstract static class Builder<Data, SubClass extends TTSDKNetworkBaseRequest<Data, SubClass, SubClassBuilder>,
            SubClassBuilder extends Builder<Data, SubClass, SubClassBuilder>> {
        // ----------------------------------- ☆ 基础参数 ☆ -----------------------------------

        /**
         * 【url】
         */
        private String mUrl;

        /**
         * 【方法，如 GET】
         */
        private TTSDKNetworkMethod mMethod;

        /**
         * 【请求头】
         */
        private Map<String, String> mHeaders;

        /**
         * 【请求类型】
         */
        private String mContentType;

        /**
         * 【请求数据】
         */
        private Data mData;

        // ----------------------------------- ☆ 网络配置参数 ☆ -----------------------------------

        /**
         * 【连接超时时间】
         */
        private int mConnectTimeOut;

        /**
         * 【读取超时时间】
         */
        private int mReadTimeOut;

        /**
         * 【写入超时时间】
         */
        private int mWriteTimeOut;

        /**
         * 【防止外部构建】
         */
        protected Builder() {
        }

        // ----------------------------------- Description: 基础参数相关 -----------------------------------

        public SubClassBuilder url(String url) {
            // Each setter stores its value and returns getSelf(), so a chain keeps the concrete
            // builder type. Calling the same setter twice keeps only the last value.
            this.mUrl = url;
            return getSelf();
        }

        public SubClassBuilder method(TTSDKNetworkMethod method) {
            this.mMethod = method;
            return getSelf();
        }

        /**
         * The reference is stored, not the map's contents.
         */
        public SubClassBuilder headers(Map<String, String> headers) {
            this.mHeaders = headers;
            return getSelf();
        }

        public SubClassBuilder contentType(String contentType) {
            this.mContentType = contentType;
            return getSelf();
        }

        public SubClassBuilder data(Data data) {
            this.mData = data;
            return getSelf();
        }

        // ----------------------------------- Description: 网络配置参数相关 -----------------------------------

        public SubClassBuilder connectTimeOut(int connectTimeOut) {
            // Negative values and 0 are accepted unchanged.
            mConnectTimeOut = connectTimeOut;
            return getSelf();
        }

        public SubClassBuilder readTimeOut(int readTimeOut) {
            mReadTimeOut = readTimeOut;
            return getSelf();
        }

        public SubClassBuilder writeTimeOut(int writeTimeOut) {
            mWriteTimeOut = writeTimeOut;
            return getSelf();
        }

        /**
         * Description: 【构建 TTSDKNetworkBaseRequest 相关】
         */
        public abstract SubClass build();

        // ----------------------------------- ☆ 内部方法 ☆ -----------------------------------

        /**
         * Description: 【获得正确泛型类型】
         */
        protected abstract SubClassBuilder getSelf();
    }
}
