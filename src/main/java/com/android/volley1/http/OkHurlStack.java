/*
 * Builds an OkHttp request from a Request's URL, headers, method and body, and runs it
 * synchronously. Its headers and open body go into a NetworkResponse. Call pairs that response
 * with the OkHttp response so the caller can close the body after parsing.
 */
package com.android.volley1.http;

import com.android.volley1.AuthFailureError;
import com.android.volley1.NetworkResponse;
import com.android.volley1.Request;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends a request through OkHttp. The response body stays open for the request to read; closing
 * the call closes it.
 */
public class OkHurlStack {

    private final OkHttpClient mClient;

    public OkHurlStack(OkHttpClient client) {
        mClient = client;
    }

    /** An answered call: the response to parse, then close. */
    public static final class Call implements Closeable {
        public final NetworkResponse response;
        /**
         * Kept only so close() can release the connection and the body stream.
         */
        private final Response okResponse;

        Call(NetworkResponse response, Response okResponse) {
            this.response = response;
            this.okResponse = okResponse;
        }

        @Override
        public void close() {
            okResponse.close();
        }
    }

    public Call performRequest(Request<?> request) throws IOException, AuthFailureError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(request.getUrl());
        // getHeaders may throw AuthFailureError here, before anything is sent.
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        // Only POST carries a body, and any other method value is sent as GET. A null body becomes
        // an empty one, so a POST always sends its content type.
        if (request.getMethod() == Request.Method.POST) {
            byte[] body = request.getBody();
            // MediaType.parse gives null for an unparseable string, and the body is then sent
            // without a type.
            MediaType type = MediaType.parse(request.getBodyContentType());
            builder.post(RequestBody.create(body != null ? body : new byte[0], type));
        } else {
            builder.get();
        }
        // Blocks the calling network thread and throws IOException when no response arrives.
        Response okResponse = mClient.newCall(builder.build()).execute();
        Map<String, String> headers = new HashMap<>();
        // A header name that repeats is put again, so its last value wins.
        for (int i = 0; i < okResponse.headers().size(); i++) {
            headers.put(okResponse.headers().name(i), okResponse.headers().value(i));
        }
        ResponseBody body = okResponse.body();
        NetworkResponse response = new NetworkResponse(okResponse.code(), headers,
                body != null ? body.source() : null, body != null ? body.contentLength() : -1);
        return new Call(response, okResponse);
    }
}
