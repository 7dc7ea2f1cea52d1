/*
 * Request that always sends a single Content-Encoding: gzip header, reads the whole reply as a
 * string and passes it to a ResultListener. The decoded text and status code are kept in fields,
 * so callers can also read them through getResult and getStatusCode after parsing. Failures,
 * including a missing body, reach the listener via deliverError.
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
import java.util.HashMap;
import java.util.Map;

import okio.BufferedSource;
import okio.Okio;

public class StatisticRequest extends Request {
    private String result;

    private int statusCode;

    private ResultListener listener;

    public StatisticRequest(int method, String url, ResultListener listener) {
        // No error listener goes to the base class, so errors are routed only through the
        // deliverError override.
        super(method, url, null);

        this.listener = listener;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getResult() {
        return result;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // A new map is built on each call and base headers are never consulted, so no other header
        // is added here.
        Map<String, String> header = new HashMap<String, String>();
        header.put("Content-Encoding", "gzip");
        return header;
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        try {
            statusCode = response.statusCode;

            BufferedSource source = response.source != null ? Okio.buffer(response.source) : null;
            if (source == null) {
                throw new IOException("response content is null");
            } else {
                byte[] data = source.readByteArray();
                // The charset is taken from the response headers, falling back to utf-8.
                result = new String(data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                source.close();

                return Response.success(null, null);
            }

        } catch (IOException e) {
            e.printStackTrace();
            return Response.error(new ServerError(e));
        }

    }

    @Override
    protected void deliverResponse(Object response) {
        if (null != listener) {
            listener.onSuccess(this, result);
        }
    }

    @Override
    public void deliverError(VolleyError error) {
        // Logs whatever text was decoded, which is null if the body was never read.
        Log.INSTANCE.w("StatisticRequest", "deliverError parseResponse " + result);
        if (null != listener) {
            listener.onFail(this, error);
        }
    }
}
