/*
 * Request that sends a string body through JsonRequest and maps the JSON reply onto an instance of
 * clz with Gson. Parsing stores the status code and the mapped object in fields and returns an
 * empty success. deliverResponse then hands that object to the ResultListener, while errors go to
 * onFail instead. A map given to setHeader replaces the base headers.
 */
package com.android.volley1.request;

import com.android.volley1.AuthFailureError;
import com.android.volley1.NetworkResponse;
import com.android.volley1.Response;
import com.android.volley1.ServerError;
import com.android.volley1.VolleyError;
import com.android.volley1.request.lisenter.ResultListener;
import com.android.volley1.toolbox.HttpHeaderParser;
import com.android.volley1.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.dorratro.tt.core.log.Log;

import java.io.IOException;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class GsonRequest<T> extends JsonRequest<Void> {
    private String TAG = GsonRequest.class.getSimpleName();

    public ResultListener listener;
    private Class<T> clz;
    private Gson gson;
    private T result;
    private Map<String, String> header;
    private int statusCode;

    public GsonRequest(int method, String url, String requestBody, Class<T> clz, ResultListener listener) {
        // Null response and error listeners go to the base class, so delivery happens only through
        // the overrides below.
        super(method, url, requestBody, null,null);

        this.clz=clz;
        gson=new Gson();
        this.listener=listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setHeader(Map<String, String> header) {
        this.header = header;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A set map is returned alone, not merged with the base headers.
        if (header != null){
            return header;
        }
        else{
            return super.getHeaders();
        }
    }

    @Override
    protected Response<Void> parseNetworkResponse(NetworkResponse response) {
        try {
            statusCode = response.statusCode;
            BufferedSource source = response.source != null ? Okio.buffer(response.source): null;
            if(source == null){
                throw new IOException("response content is null");
            }

            byte[] data = source.readByteArray();
            String result = new String(data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            Log.INSTANCE.d(TAG, "GsonRequest " + result);
            //当返回为空时，是否需要抛出异常
            this.result=gson.fromJson(result,clz);
            source.close();

            // The success carries no value, and the parsed object stays in result for
            // deliverResponse.
            return Response.success(null, null);

        } catch (IOException e) {
            Log.INSTANCE.e(TAG, "GsonRequest error url = " + getUrl() + " " + e);
            return Response.error(new ServerError(e));
        }
    }

    @Override
    protected void deliverResponse(Void response) {
        //response为null
        if (null != listener){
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
