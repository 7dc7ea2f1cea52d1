package com.tt.sdk.core.export.injector.network;

import com.tt.sdk.core.export.injector.ITTSDKDepend;
import com.tt.sdk.core.export.injector.network.listener.ITTSDKNetworkStringListener;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkStringRequest;

/**
 * 【注入到 SDK 的网络接口】
 */
public interface ITTSDKNetwork extends ITTSDKDepend {

    // ----------------------------------- Ⅰ 公开方法 Ⅰ -----------------------------------

    /**
     * 【String 请求】
     *
     * @param request  request
     * @param listener listener
     * @return requestId
     */
    long sendStringRequestWithStringResponse(TTSDKNetworkStringRequest request, ITTSDKNetworkStringListener listener);
}
