/*
 * POST request whose response body is read whole into a string and handed to a ResultListener.
 * parseNetworkResponse stores the text and status code in fields and returns an empty success.
 * deliverResponse then passes the stored text on, so parsing must run before delivery.
 */
package com.android.volley1.request;

import com.android.volley1.NetworkResponse;
import com.android.volley1.Request;
import com.android.volley1.Response;
import com.android.volley1.ServerError;
import com.android.volley1.VolleyError;
import com.android.volley1.request.lisenter.ResultListener;
import com.android.volley1.toolbox.HttpHeaderParser;
import com.dorratro.tt.core.log.Log;

import java.io.IOException;

import okio.BufferedSource;
import okio.Okio;

public class BizPostRequest extends Request {

    private ResultListener listener;
    private String result;
    private int statusCode;

    public BizPostRequest(String url, ResultListener listener){
        // No error listener goes to the base class, so failures reach the listener only through
        // the deliverError override.
        super(Method.POST, url, null);

        this.listener=listener;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            statusCode = response.statusCode;
            BufferedSource source = response.source != null ? Okio.buffer(response.source): null;
            // A missing body is turned into an IOException, so it ends as a ServerError just like
            // a failed read.
            if(source == null){
                throw new IOException("response content is null");
            }

            byte[] data = source.readByteArray();
            // The charset comes from the response headers, falling back to utf-8.
            result = new String(data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            source.close();
            return Response.success(null, null);

        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ServerError(e));
        }
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    protected void deliverResponse(Object response) {
        //response为null
        if (null != listener){
            listener.onSuccess(this, result);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // result is still null here when parsing failed before the body was read.
        Log.INSTANCE.w("BizPostRequest", "deliverError parseResponse " + result);
        if (null != listener) {
            listener.onFail(this, error);
        }
    }

}
