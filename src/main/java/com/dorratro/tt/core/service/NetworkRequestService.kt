package com.dorratro.tt.core.service

/**
 * 网络请求服务
 */
interface NetworkRequestService {

    companion object {

        const val NETWORK_COMPONENT = "network_component"
        const val NETWORK_HANDLE_ERROR = "network_handle_error"
        const val NETWORK_REQUEST = "network_request"

    }

    /**
     * 处理错误
     *
     * @param error ResponseErrorMessage 错误信息
     * @return Boolean 是否处理了该错误
     */
    suspend fun handleRespError(error: ResponseErrorMessage): Boolean

    /**
     * 发送协程网络请求
     *
     * @param req NetworkRequest 请求对象
     * @return NetworkResponse 响应结果
     */
    suspend fun sendRequest(req: NetworkRequest): NetworkResponse

}
