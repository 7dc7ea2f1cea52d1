/*
 * Interceptor that converts the request URL to a java.net.URL, discards it, and returns null.
 */
package com.android.volley1.http;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class UrlInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        chain.request().url().url();
        return null;
    }
}
