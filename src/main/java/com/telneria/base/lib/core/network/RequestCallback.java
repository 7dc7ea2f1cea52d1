package com.telneria.base.lib.core.network;

import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;

/**
 * Abstract callback for a http request.
 */
public abstract class RequestCallback<T> {
    //http request exception error code
    public static final int HTTP_EXCEPTION_CODE = -10086;
    //http local error code, eg: invalid parameter error
    public static final int HTTP_LOCAL_ERROR_CODE = -10087;
    //http too many redirections error code
    public static final int HTTP_TOO_MANY_REDIRECTIONS_ERROR_CODE = -10088;
    /**
     * Handler to the main looper.
     */
    static Handler sMainHandler;

    static {
        // Created once at class load, so every onSuccess, onError and onAfter call below runs on
        // the main thread.
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Business code from the server.
     */
    public int svrCode;
    /**
     * Business message from the server.
     */
    public String svrMsg;
    /**
     * Sign if the request is succ.
     */
    public boolean success;

    /**
     * Handles the response from the server.
     *
     * @param httpCode Http status code.
     * @param rawData  The raw response data.
     * @param data     The parsed data.
     * @param errCode  Client error message.
     */
    void onResponse(int httpCode, byte[] rawData, long suggestWaitTimeMS, T data, String errCode) {
        // Parses only when the caller passed no parsed data and raw bytes exist. Otherwise the
        // given data, possibly null, is used as is.
        if (data == null && rawData != null) {
            data = onParseResponse(httpCode, rawData);
        }
        Response<T> response = new Response<>();
        response.rawData = rawData;
        response.data = data;
        response.httpCode = httpCode;
        response.errMsg = errCode;
        // svrCode is read after onParseResponse, so a parser that sets it decides this. If svrCode
        // is left at 0, no response counts as success.
        boolean isSucc = response.isSucc() && (svrCode == 200);
        String msg = errCode;
        success = isSucc;
        // HTTP succeeded but svrCode did not match, so the server's message is reported. Otherwise
        // the client error text overwrites svrMsg.
        if (response.isSucc() && svrCode != 200) {
            msg = svrMsg;
        } else {
            svrMsg = msg;
        }
        String finalMsg = msg;
        // onAfter always runs after whichever handler fires. onError receives the HTTP status even
        // when svrCode caused the failure.
        sMainHandler.post(() -> {
            if (isSucc) {
                onSuccess(response);
            } else {
                onError(httpCode, finalMsg);
            }
            onAfter();
        });

    }

    /**
     * Convert the raw bytes to string.
     *
     * @param bytes The raw bytes.
     * @return String data.
     */
    public String bytesToString(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return "";
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * Called when access is succ.
     *
     * @param response The parsed response.
     */
    public abstract void onSuccess(Response<T> response);

    /**
     * Called when access is failed.
     *
     * @param errCode  error code.
     * @param errMsg error message.
     */
    public abstract void onError(int errCode, String errMsg);

    /**
     * Called when the access is finished.
     */
    public abstract void onAfter();

    /**
     * Parses the raw data.
     *
     * @param httpCode Http status code.
     * @param bytes    Raw response data.
     * @return The parsed data.
     */
    public abstract T onParseResponse(int httpCode, byte[] bytes);
}
