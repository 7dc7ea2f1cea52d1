/*
 * General request whose reply body is read whole as a string and handed to a ResultListener.
 * Callers may set headers, form params or a raw body before queuing. Each value that is set
 * replaces what the base class would supply, and a null one falls back to it. Parsing saves the
 * text and status code, then deliverResponse passes the text on, or deliverError passes the
 * failure.
 */
package com.android.volley1.request;

import com.android.volley1.AuthFailureError;
import com.android.volley1.NetworkResponse;
import com.android.volley1.Request;
import com.android.volley1.Response;
import com.android.volley1.ServerError;
import com.android.volley1.VolleyError;
import com.android.volley1.request.lisenter.ResultListener;
import com.android.volley1.toolbox.HttpHeaderParser;
import com.dorratro.tt.core.log.Log;

import java.io.IOException;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class HttpRequest extends Request<Void> {
    private String TAG = HttpRequest.class.getSimpleName();
    private String result;
    private int statusCode;
    private ResultListener listener;
    private Map<String, String> header = null;
    private Map<String, String> params = null;
    private byte[] body = null;

    public HttpRequest(int method, String url, ResultListener listener) {
        // No error listener is given to the base class, so failures reach the listener only via
        // deliverError.
        super(method, url, null);
        this.listener=listener;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            statusCode = response.statusCode;
            // An absent body is reported as an IOException and so becomes a ServerError.
            BufferedSource source = response.source != null ? Okio.buffer(response.source) : null;
            if(source == null){
                throw new IOException("response content is null");
            }

            byte[] data = source.readByteArray();
            result = new String(data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            source.close();

            return Response.success(null, null);
        } catch (IOException e) {
            Log.INSTANCE.e(TAG, "HttpRequest error " + getUrl() + " " + e);
            return Response.error(new ServerError(e));
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        if (header != null){
            // The set map is used as is, not merged with the base headers.
            return header;
        }
        else{
            return super.getHeaders();
        }
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        if (params != null){
            return params;
        }
        else{
            return super.getParams();
        }
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A set body is sent as is and super.getBody() is not called, so nothing the base would
        // build from params is used.
        if (body != null){
            return body;
        }
        else{
            return super.getBody();
        }
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    @Override
    protected void deliverResponse(Void response) {
        //response为null
        if (null != listener){
            // Sends the text decoded in parseNetworkResponse, not the response argument.
            listener.onSuccess(this, result);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        Log.INSTANCE.w(TAG, "deliverError parseResponse " + result);
        if (null != listener) {
            listener.onFail(this, error);
        }
    }
}
