/*
 * Sends a request with a string body and passes the raw response text, unparsed, to a
 * ResultListener. parseNetworkResponse reads the whole body into the result field and returns a
 * success carrying no value. deliverResponse then ignores its argument and hands that stored
 * string to the listener, so it depends on parsing having run first. Errors go to the listener's
 * onFail.
 */
package com.android.volley1.request.lisenter;

import android.util.Log;

import com.android.volley1.NetworkResponse;
import com.android.volley1.Response;
import com.android.volley1.VolleyError;
import com.android.volley1.toolbox.HttpHeaderParser;
import com.android.volley1.toolbox.JsonRequest;

import java.io.IOException;

import okio.Okio;
import okio.Source;

public class GsonRequestNoParse extends JsonRequest<Void> {

    private static final String TAG="GsonRequestNoParse";

    private int statusCode;
    public int getStatusCode() {
        return statusCode;
    }
    private ResultListener listener;

    private String result;

    public GsonRequestNoParse(int method, String url, String requestBody,ResultListener listener) {
        super(method, url, requestBody, null,null);
        this.listener=listener;
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            Source source = response.source;
            // Set before the null check, so getStatusCode still reports the status when the body
            // is missing.
            statusCode = response.statusCode;
            if (source == null) {
                throw new IOException("response content is null");
            }
            byte[] bytes = Okio.buffer(source).readByteArray();
            source.close();
            // Decodes with the charset named in the response headers, or utf-8 if they name none.
            String jsonString = new String(bytes,
                    HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.d(TAG, "parseNetworkResponse: "+jsonString);
            result=jsonString;
            Log.d(TAG, "parseNetworkResponse: "+result);
            return Response.success(null, null);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void deliverResponse(Void result) {
        listener.onSuccess(this,this.result);
    }

    @Override
    public void deliverError(VolleyError error) {
        listener.onFail(this,error);
    }
}
