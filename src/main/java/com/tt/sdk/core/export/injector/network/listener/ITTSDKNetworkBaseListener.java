/*
 * Callback that receives one finished network request: an error object holding the status and
 * codes, and a response whose type is fixed by the subinterface.
 */
package com.tt.sdk.core.export.injector.network.listener;

import com.tt.sdk.core.export.injector.network.TTSDKNetworkError;
import com.tt.sdk.core.export.injector.network.response.TTSDKNetworkBaseResponse;

public interface ITTSDKNetworkBaseListener<Response extends TTSDKNetworkBaseResponse> {

    /**
     * 【网络请求完成】
     *
     * @param error    error
     * @param response response
     */
    void onRequestFinish(TTSDKNetworkError error, Response response);
}
