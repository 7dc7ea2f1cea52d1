package com.tt.sdk.core.export.injector.network.listener;

import com.tt.sdk.core.export.injector.network.response.TTSDKNetworkStringResponse;

/**
 * 【String 请求 Listener】
 */
public interface ITTSDKNetworkStringListener extends ITTSDKNetworkBaseListener<TTSDKNetworkStringResponse> {

}
