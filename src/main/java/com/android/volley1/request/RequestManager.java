/*
 * Process-wide holder of one OkHttpClient and the Volley RequestQueue built on it. The single
 * instance is made in the static initializer from the application returned by ResourceHelper, so
 * that application must be ready the first time the class is used. Requests are queued with an
 * optional tag that cancelRequest later uses to cancel them in bulk.
 */
package com.android.volley1.request;

import android.content.Context;

import com.android.volley1.Request;
import com.android.volley1.RequestQueue;
import com.android.volley1.http.OkHurlStack;
import com.android.volley1.toolbox.Volley;
import com.dorratro.tt.core.log.Log;
import com.rennonix.ga.base.util.ResourceHelper;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class RequestManager {

    private static final RequestManager sManager;

    private RequestQueue mRequestQueue;

    private OkHttpClient mOkHttpClient;

    private static Interceptor sInterceptor;

    private RequestManager(Context context) {
        // sInterceptor is read on each network call, so it may be set after construction.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient().newBuilder();
        okHttpClientBuilder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Read once into a local so that a concurrent setNetworkInterceptor cannot change
                // it between the null check and the call.
                Interceptor interceptor = sInterceptor;
                // With no interceptor set, the request proceeds unchanged.
                return interceptor != null ? interceptor.intercept(chain) : chain.proceed(chain.request());
            }
        });
        mOkHttpClient = okHttpClientBuilder.build();
        // Get a RequestQueue
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(), new OkHurlStack(mOkHttpClient));
    }

    public static void setNetworkInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    static {
        Log.INSTANCE.i("RequestManager", "initReqMgr");
        sManager = new RequestManager(ResourceHelper.getApplication());
    }

    public static RequestManager getRequestManager() {
        return sManager;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public <T> void addRequest(Request<T> request) {
        addRequest(request, null);
    }

    /**
     * 增加请求，可以设置标签，取消时使用
     *
     * @param request
     * @param tag
     * @param <T>
     */
    public <T> void addRequest(Request<T> request, Object tag) {
        // A null request is ignored without error.
        if (request == null) {
            return;
        }

        // The one-argument overload passes null here, replacing any tag set on the request before.
        request.setTag(tag);
        mRequestQueue.add(request);
    }

    /**
     * 取消指定请求
     *
     * @param tag
     */
    public void cancelRequest(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
