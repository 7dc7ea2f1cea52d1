/*
 * Adapts OkHttp to the SDK's string-request interface: each request is sent as a POST with its own
 * timeouts, and the resulting Call is queued on the injected thread's work pool. The caller's
 * listener is parked in pendingListeners keyed by that Call. After the call finishes, the worker
 * task removes the listener, converts the OkHttp outcome into the SDK's error and response
 * objects, and invokes it on the worker thread.
 */
package app.elrarel;

import android.text.TextUtils;

import com.tt.sdk.core.export.injector.network.ITTSDKNetwork;
import com.tt.sdk.core.export.injector.network.TTSDKNetworkError;
import com.tt.sdk.core.export.injector.network.listener.ITTSDKNetworkStringListener;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkBaseRequest;
import com.tt.sdk.core.export.injector.network.request.TTSDKNetworkStringRequest;
import com.tt.sdk.core.export.injector.network.response.TTSDKNetworkStringResponse;
import com.tt.sdk.core.export.injector.thread.ITTSDKThread;
import com.tt.sdk.core.impl.TTSDKUtils;
import com.tt.sdk.core.impl.TTSDKWeakTask;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public final class NetworkImpl implements ITTSDKNetwork {

    /**
     * Base client; each request derives a copy with its own timeouts through newBuilder, which
     * shares this client's connection pool and dispatcher.
     */
    public final OkHttpClient okHttpClient;

    public final ITTSDKThread thread;

    /**
     * Written on the caller's thread and removed on a worker thread, hence the synchronized
     * wrapper; weak keys let an entry vanish once its Call is no longer referenced.
     */
    public final Map<Call, ITTSDKNetworkStringListener> pendingListeners;

    public NetworkImpl(ITTSDKThread thread) {
        this.thread = thread;
        this.okHttpClient = new OkHttpClient.Builder()
                .build();
        this.pendingListeners = Collections.synchronizedMap(new WeakHashMap<Call, ITTSDKNetworkStringListener>());
    }

    @Override
    public long sendStringRequestWithStringResponse(TTSDKNetworkStringRequest request,
                                                    ITTSDKNetworkStringListener listener) {
        // A null request sends nothing, and the listener is never called.
        if (request == null) {
            return TTSDKNetworkBaseRequest.DEFAULT_REQUEST_ID;
        }

        // 取出数据
        String url = TTSDKUtils.getTextWithCheckEmpty(request.getUrl(), "");
        Map<String, String> headers = request.getHeaders();
        String contentType = TTSDKUtils.getTextWithCheckEmpty(request.getContentType(), "");
        String data = TTSDKUtils.getTextWithCheckEmpty(request.getData(), "");
        // Timeouts are treated as seconds, with 15 supplied as the fallback value.
        int connectTimeout = TTSDKUtils.getIntWithCheckPositive(request.getConnectTimeOut(), 15);
        int readTimeout = TTSDKUtils.getIntWithCheckPositive(request.getReadTimeOut(), 15);
        int writeTimeout = TTSDKUtils.getIntWithCheckPositive(request.getWriteTimeOut(), 15);

        // 构建请求参数
        RequestBody body = RequestBody.create(
                MediaType.parse(contentType),
                data
        );
        Request.Builder requestBuilder = new Request.Builder().url(url).post(body);
        if (requestBuilder != null && headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                if (entry == null) {
                    continue;
                }

                // 取出key和value
                String key = entry.getKey();
                String value = entry.getValue();

                // 键不能为空，值可以为空字符串（不能为null）
                if (!TextUtils.isEmpty(key) && value != null) {
                    requestBuilder.addHeader(key, value);
                }
            }
        }

        Request okRequest = requestBuilder.build();

        // 创建OkHttpClient
        final OkHttpClient httpClient = okHttpClient.newBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .readTimeout(readTimeout, TimeUnit.SECONDS)
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)
                .build();

        // 执行
        Call call = httpClient.newCall(okRequest);
        // The listener is registered before the task is queued, so it is already present when the
        // worker removes it.
        pendingListeners.put(call, listener);
        thread.execWorkTask(new StringRequestTask(this, call));

        return TTSDKNetworkBaseRequest.DEFAULT_REQUEST_ID;
    }

    /**
     * Worker-side half of a request: executes the Call synchronously and hands the result to the
     * listener registered for it.
     */
    public static class StringRequestTask
            extends TTSDKWeakTask<NetworkImpl> {

        public final Call call;

        public StringRequestTask(NetworkImpl owner, Call call) {
            super(owner);
            this.call = call;
        }

        @Override
        public void run() {
            NetworkImpl owner = getRef();
            // With no owner, the task exits before the call is executed, and the listener is never
            // answered.
            if (owner == null) {
                return;
            }

            Response response = null;

            try {
                // Any exception, including timeouts and I/O failures, leaves response null, which
                // is reported below as error code -1.
                response = call.execute();
            } catch (Exception ignored) {

            }

            // Removing rather than reading the listener means each one is handed at most one
            // result.
            ITTSDKNetworkStringListener listener = owner.pendingListeners.remove(call);
            if (listener != null) {
                int errorCode = (response == null) ? -1 : response.code();
                // Only HTTP 200 counts as success; for example, a 204 gives success false, error
                // code 204 and "Network Fail", while a thrown exception gives -1.
                boolean success = (errorCode == 200) ? true : false;
                String errorMessage = (success) ? "Network Success" : "Network Fail";
                TTSDKNetworkError error = new TTSDKNetworkError.Builder()
                        .isSuccess(success)
                        .errorCode(errorCode)
                        .errorMessage(errorMessage)
                        .build();

                TTSDKNetworkStringResponse.Builder builder = new TTSDKNetworkStringResponse.Builder();
                // Stays null when there are no usable headers, so the listener sees null rather
                // than an empty map.
                Map<String, String> headerMap = null;
                try {
                    // 遍历头信息
                    Headers headers = (response == null) ? null : response.headers();
                    if (headers != null) {
                        int count = headers.size();
                        for (int i = 0; i < count; ++i) {
                            String key = headers.name(i);
                            if (TextUtils.isEmpty(key)) {
                                continue;
                            }

                            // headers.get returns the last value for a name, so a repeated header
                            // is stored once, with its final value.
                            String value = headers.get(key);
                            if (value == null) {
                                continue;
                            }

                            if (headerMap == null) {
                                headerMap = new HashMap<>();
                            }
                            headerMap.put(key, value);
                        }
                    }
                } catch (Exception ignored) {

                }
                builder.headers(headerMap);
                String data = null;
                try {
                    // string() reads the whole body into memory and closes it, releasing the
                    // response; a failure leaves data null.
                    data = (response == null) ? null : response.body().string();
                } catch (Exception ignored) {
                }
                builder.data(data);
                TTSDKNetworkStringResponse stringResponse = builder.build();
                listener.onRequestFinish(error, stringResponse);
            } else if (response != null) {
                // With no listener to consume the body, the response is closed here to release its
                // connection.
                response.close();
            }
        }
    }
}
