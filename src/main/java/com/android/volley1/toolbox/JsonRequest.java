/*
 * Sends a JSON string as the request body and hands the parsed result to a Response.Listener on
 * the main thread.
 */
package com.android.volley1.toolbox;

import com.android.volley1.Request;
import com.android.volley1.Response;

import java.nio.charset.StandardCharsets;

/**
 * A request whose body is the given JSON text; the result goes to the listener.
 */
public abstract class JsonRequest<T> extends Request<T> {

    private static final String PROTOCOL_CONTENT_TYPE = "application/json; charset=utf-8";

    private final Response.Listener<T> mListener;
    private final String mRequestBody;

    public JsonRequest(int method, String url, String requestBody, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mListener = listener;
        mRequestBody = requestBody;
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        // This override replaces the form encoding of getParams, so params are never sent. The
        // stack uses the body only for POST, and a null body goes out as an empty one.
        return mRequestBody == null ? null : mRequestBody.getBytes(StandardCharsets.UTF_8);
    }
}
