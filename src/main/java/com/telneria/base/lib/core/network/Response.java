package com.telneria.base.lib.core.network;

import com.telneria.base.lib.core.utils.HttpUtils;

/**
 * The structure for http response.
 *
 * @param <T> The type for parsed http response.
 */
public class Response<T> {

    /**
     * Http code.
     */
    public int httpCode;
    /**
     * Raw bytes of the response data.
     */
    public byte[] rawData;
    /**
     * The parsed http data.
     */
    public T data;
    /**
     * 3xx status code should handle redirect location.
     */
    public String location;
    /**
     * Client error message.
     */
    public String errMsg;

    /**
     * Get sign if the response represents a succ status.
     */
    public boolean isSucc() {
        return HttpUtils.isSuccessResponse(httpCode);
    }

    /**
     * Builds a local failure with no data or raw bytes, marked by HTTP_LOCAL_ERROR_CODE.
     */
    public static Response<String> getErrorParamResponse() {
        Response<String> response = new Response<>();
        response.httpCode = RequestCallback.HTTP_LOCAL_ERROR_CODE;
        response.errMsg = "请求参数错误";
        return response;
    }
}
