package com.tt.sdk.core.export.injector.network;

/**
 * 请求方法
 */
public enum TTSDKNetworkMethod {

    /**
     * 获取
     */
    GET,
    /**
     * 发送
     */
    POST
}
