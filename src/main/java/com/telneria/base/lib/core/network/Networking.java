/*
 * Sends HTTP requests asynchronously and reports the outcome through a single callback. Executor
 * is a small builder whose execute() passes the request to send(). send() runs on the network
 * executor, may answer image requests from the image cache, opens a connection through
 * getUrlConnection, writes any POST body and then handles the status code. Redirects and retries
 * both call send() again with the same Request object, so its redirect count, backoff state and
 * start time carry over between attempts.
 */
package com.telneria.base.lib.core.network;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telneria.base.lib.core.common.ByteArrayPool;
import com.telneria.base.lib.core.common.cache.ImageCacheManger;
import com.telneria.base.lib.core.interfaces.ICache;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.CommonUtils;
import com.telneria.base.lib.core.utils.HttpUtils;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Networking {
    private static final String TAG = "Networking";

    public static class Executor {
        private Request<?> request;
        private boolean shouldCacheResponse;

        /**
         * Returns a new builder on every call, so builders are never shared.
         */
        public static Executor getInstance() {
            return new Executor();
        }

        public Executor setRequest(Request<?> request) {
            this.request = request;
            return this;
        }

        public Executor setShouldCacheResponse(boolean shouldCacheResponse) {
            this.shouldCacheResponse = shouldCacheResponse;
            return this;
        }

        public void execute(RequestCallback<?> callback) {
            CommonUtils.guardNotNull(this.request,
                    () -> send(this.request, this.shouldCacheResponse, callback));
        }
    }

    private static <T> void send(Request<T> request, Boolean shouldCacheResponse,
                                                    RequestCallback<?> callback) {
        NetworkTaskManager.execute(() -> {
            HttpURLConnection httpUrlConnection;
            BufferedWriter bw = null;

            // Only the first attempt sets the start time, and retries and redirect hops keep it,
            // so the reported elapsed time spans the whole chain.
            if (!request.backoffPolicy.isRetrying() && !request.isRedirectRequest())
                request.startTimeMs = SystemClock.elapsedRealtime();

            long startTimeMs = request.startTimeMs;
            /**
             * 先看看缓存里是否有了，有就直接返回
             */
            if (shouldCacheResponse && request.isImageRequest) {
                // Only reached when shouldCacheResponse is set on an image request; a hit answers
                // HTTP_OK with null bytes and the cached Bitmap, and no connection is made.
                String key = request.url;
                ICache.Entry cache = ImageCacheManger.sharedInstance().get(key);
                if (cache != null) {
                    if (callback != null) {
                        ((RequestCallback) callback).onResponse(HttpURLConnection.HTTP_OK, null,
                                SystemClock.elapsedRealtime() - startTimeMs, (Bitmap) cache.data, null);
                    }
                    return;
                }
            }

            try {
                httpUrlConnection = Networking.getUrlConnection(request.url, request.method);
                // A connection that could not be opened is reported as HTTP_EXCEPTION_CODE with 0
                // elapsed ms.
                if (httpUrlConnection == null) {
                    if (callback != null) {
                        callback.onResponse(RequestCallback.HTTP_EXCEPTION_CODE, null, 0,
                                null, "返回的 httpUrlConnection 为空");
                    }

                    return;
                }

                String bodyContent = "";
                // Only POST sends a body: the serializer's output when one is set, otherwise
                // bodyData if it is a String, and any other bodyData sends nothing.
                if (request.method == RequestMethod.POST) {
                    if (request.bodySerializer == null) {
                        if (request.bodyData instanceof String) {
                            bodyContent = (String) request.bodyData;
                        }
                    } else {
                        bodyContent = request.bodySerializer.run(request.bodyData);
                    }
                }

                if (request.headers != null) {
                    for (String key : request.headers.keySet()) {
                        httpUrlConnection.setRequestProperty(key, request.headers.get(key));
                    }
                }

                // Headers have to be set before connect(), because request properties cannot
                // change after the connection is made.
                httpUrlConnection.connect();

                // An empty body skips opening the output stream.
                if (!bodyContent.isEmpty()) {
                    bw = new BufferedWriter(new OutputStreamWriter(httpUrlConnection.getOutputStream(),
                            StandardCharsets.UTF_8));
                    bw.write(bodyContent);
                    bw.flush();
                }

                int responseCode = httpUrlConnection.getResponseCode();
                if (HttpUtils.needRedirects(responseCode)) {
                    // Gives up once the request is already a redirect and its count is above 1;
                    // otherwise the Location target is sent as a new attempt.
                    if (request.isRedirectRequest() && request.getRedirectCounts() > 1) {
                        callback.onResponse(RequestCallback.HTTP_TOO_MANY_REDIRECTIONS_ERROR_CODE, null, SystemClock.elapsedRealtime()-startTimeMs,
                                null, "请求重定向次数太多啦...");
                        return;
                    }

                    String location = HttpUtils.getRedirectionLocation(httpUrlConnection);
                    if (!TextUtils.isEmpty(location)) {
                        request.setRedirectUrl(location);
                        request.updateRedirectCounts();

                        // Re-enters send(), which queues a new task, and this task then ends.
                        Networking.send(request, shouldCacheResponse, callback);
                    } else {
                        if (callback != null) {
                            callback.onResponse(responseCode, null, SystemClock.elapsedRealtime()-startTimeMs,
                                    null, "重定向失败，location 为空...");
                        }
                    }
                } else if (HttpUtils.isSuccessResponse(responseCode)) {
                    // The body is read only here; the redirect and error paths pass null bytes.
                    byte[] response = HttpUtils.getResponseBytes(httpUrlConnection.getInputStream(),
                            httpUrlConnection.getContentLength(), new ByteArrayPool(4096));

                    if (callback != null)
                        callback.onResponse(responseCode, response, SystemClock.elapsedRealtime() - startTimeMs,
                                            null, httpUrlConnection.getResponseMessage());
                } else {
                    // Failure statuses are retried while the policy allows it. backoff() cannot
                    // throw here because attempts remain, and it sets the next delay.
                    if (request.backoffPolicy.hasAttemptRemaining()) {
                        request.backoffPolicy.backoff(null);

                        // The main-thread Handler only times the delay, and send() itself queues
                        // the work back on the network executor. With DefaultBackoffPolicy there
                        // are up to three retries, each 3000 to 9999 ms after the failure.
                        new Handler(Looper.getMainLooper())
                                .postDelayed(() -> Networking.send(request, shouldCacheResponse, callback),
                                        request.backoffPolicy.getBackoffMs());
                        return;
                    }

                    // Reached once the retries are used up, with the last status code and message.
                    if (callback != null)
                        callback.onResponse(responseCode, null, SystemClock.elapsedRealtime() - startTimeMs,
                                            null, httpUrlConnection.getResponseMessage());
                }
            } catch (Exception e) {
                LogClient.e(TAG, e.getMessage());

                // Any exception from connecting, writing or reading becomes HTTP_EXCEPTION_CODE
                // with the exception's message.
                if (callback != null)
                    callback.onResponse(RequestCallback.HTTP_EXCEPTION_CODE, null, SystemClock.elapsedRealtime()-startTimeMs,
                                        null, e.getMessage());
            } finally {
                // Closing the writer is best effort, and a failure to close is only logged.
                if (bw != null) {
                    try {
                        bw.close();
                    } catch (IOException e) {
                        LogClient.e(TAG, e.getMessage());
                    }
                }
            }
        });
    }

    /**
     * Builds the connection without connecting it, setting the method, no caching and both
     * 30-second timeouts. Any failure is logged and yields null.
     */
    private static HttpURLConnection getUrlConnection(String url, RequestMethod method) {
        return CommonUtils.guardNotNullWithRetVal(url, () -> {
            try {
                URL uri = new URL(url);
                HttpURLConnection httpUrlConnection = (HttpURLConnection) uri.openConnection();

                if (method == RequestMethod.POST) {
                    httpUrlConnection.setRequestMethod("POST");
                    httpUrlConnection.setDoInput(true);
                    // The body is written to the output stream, which needs doOutput.
                    httpUrlConnection.setDoOutput(true);
                } else {
                    httpUrlConnection.setRequestMethod("GET");
                }

                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setConnectTimeout(TIMEOUT_MS);
                httpUrlConnection.setReadTimeout(READ_TIMEOUT_MS);

                return httpUrlConnection;
            } catch (Exception e) {
                LogClient.e(TAG, e.getMessage());
            }

            return null;
        });
    }

    /**
     * 请求超时毫秒数
     */
    static final int TIMEOUT_MS = 30*1000;

    /**
     * The read timeout is also 30,000 ms, and both constants are package-visible and reused by
     * ImageDownloadQueue.
     */
    static final int READ_TIMEOUT_MS =  30*1000;
}
