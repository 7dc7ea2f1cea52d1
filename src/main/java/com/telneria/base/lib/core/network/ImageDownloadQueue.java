/*
 * Downloads a batch of image URLs one after another on the image executor. Each URL is served from
 * the image cache when possible; otherwise it is fetched over HTTP with the shared headers,
 * redirects are followed, and the bytes are decoded into a Bitmap and cached. downloadImages wraps
 * the URLs in a batch and keeps it in a static holder map while it runs. When start() finishes,
 * the batch is removed and the caller gets a map from requested URL to Bitmap, and per-item timing
 * is summed into the batch's total cost for logging.
 */
package com.telneria.base.lib.core.network;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;

import com.telneria.base.lib.core.common.ByteArrayPool;
import com.telneria.base.lib.core.common.cache.ImageCacheManger;
import com.telneria.base.lib.core.interfaces.ICache;
import com.telneria.base.lib.core.interfaces.IRunnableWith2ParamType;
import com.telneria.base.lib.core.interfaces.IRunnableWithParamType;
import com.telneria.base.lib.core.log.LogClient;
import com.telneria.base.lib.core.utils.HttpUtils;
import com.telneria.base.lib.core.utils.ImageParseConfigs;
import com.telneria.base.lib.core.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ImageDownloadQueue {
    private static final String TAG = "ImageDownloadQueue";

    /**
     * Static, so these headers go out with every image request from every queue instance.
     */
    static Map<String, String> sHeaders;

    /**
     * The first call stores the given map object itself, and later calls copy their entries into
     * that same map, overwriting equal keys.
     */
    public void setHeaders(Map<String, String> headers) {
        if (ImageDownloadQueue.sHeaders == null) {
            ImageDownloadQueue.sHeaders = headers;
        } else {
            ImageDownloadQueue.sHeaders.putAll(headers);
        }
    }

    public static void downloadImages(List<String> urls, IRunnableWithParamType<Map<String, Bitmap>> callback) {
        NetworkTaskManager.executeImage(() -> {
            BatchImageRequest request = new BatchImageRequest();
            // The holder map is shared across executor tasks, so every access to it is
            // synchronized on the map.
            synchronized (sRequestHolderMap) {
                sRequestHolderMap.put(request.id, request);
            }

            List<ImageRequestItem> items = new ArrayList<>();
            for (String url : urls) {
                ImageRequestItem item = new ImageRequestItem();
                item.url = url;

                items.add(item);
            }

            request.items = items;
            // Runs synchronously inside this task, and the callback gets the batch id, which is
            // used to drop the holder entry.
            request.start((id, images) -> {
                synchronized (sRequestHolderMap) {
                    sRequestHolderMap.remove(id);
                }

                if (callback != null) callback.run(images);
            });
        });
    }

    private static class ImageRequestItem {
        /**
         * 初始图片链接，或者重定向的新的图片链接
         */
        String url;

        /**
         * 如有重定向，记录最开始的图片链接
         */
        String underlyingUrl;
        Bitmap image;

        /**
         * 图片重定向次数，防止出现死循环
         */
        int redirectCount = 0;
        /**
         * These are elapsedRealtime() values, so costs are not affected by wall clock changes.
         */
        long startTimeMs;
        long endTimeMs;
        boolean isLoading = false;

        long costTimeMs() {
            return Math.max(0, this.endTimeMs - this.startTimeMs);
        }

        void requestFinished() {
            this.isLoading = false;
            this.endTimeMs = SystemClock.elapsedRealtime();
        }
    }

    private static class BatchImageRequest {
        String id;
        List<ImageRequestItem> items;

        /**
         * 总耗时，单位毫秒
         */
        long totalCostTimeMs;

        public BatchImageRequest() {
            this.id = UUID.randomUUID().toString();
        }

        void start(IRunnableWith2ParamType<String, Map<String, Bitmap>> callback) {
            // Uses an index loop so that a redirect can step i back and process the same item
            // again with its new URL.
            for (int i = 0; i < items.size(); i++) {
                ImageRequestItem item = items.get(i);
                item.isLoading = true;

                // Trace: the original URL redirects, the count becomes 1 and the new URL is
                // fetched. If that one redirects too, the count becomes 2 and the next visit skips
                // the item, leaving it without an image.
                if (item.redirectCount > 1) {
                    continue;
                } else if (item.redirectCount == 0) {
                    // Only the first visit stamps the start, so redirect hops count toward the
                    // item's cost.
                    item.startTimeMs = SystemClock.elapsedRealtime();
                }

                ICache.Entry cache = ImageCacheManger.sharedInstance().get(item.url);
                if (cache != null) {
                    item.requestFinished();
                    // Resetting the end to the start makes a cache hit add zero to the batch cost.
                    item.endTimeMs = item.startTimeMs;

                    item.image = (Bitmap) cache.data;

                    continue;
                }

                HttpURLConnection httpUrlConnection = null;
                InputStream inputStream;
                byte[] response;
                int responseCode;

                try {
                    URL url = new URL(item.url);
                    httpUrlConnection = (HttpURLConnection) url.openConnection();
                    httpUrlConnection.setRequestMethod("GET");
                    httpUrlConnection.setUseCaches(false);
                    httpUrlConnection.setConnectTimeout(Networking.TIMEOUT_MS);
                    httpUrlConnection.setReadTimeout(Networking.READ_TIMEOUT_MS);

                    if (ImageDownloadQueue.sHeaders != null && ImageDownloadQueue.sHeaders.size() > 0) {
                        for (String key : ImageDownloadQueue.sHeaders.keySet()) {
                            httpUrlConnection.setRequestProperty(key, ImageDownloadQueue.sHeaders.get(key));
                        }
                    }

                    httpUrlConnection.connect();
                    responseCode = httpUrlConnection.getResponseCode();

                    // If the redirect has an empty location, the item is left without an image.
                    if (HttpUtils.needRedirects(responseCode)) {
                        String location = HttpUtils.getRedirectionLocation(httpUrlConnection);
                        if (!TextUtils.isEmpty(location)) {
                            // underlyingUrl keeps the URL from before this hop, and it is used as
                            // the cache key and result key.
                            item.underlyingUrl = item.url;

                            item.url = location;
                            item.redirectCount++;

                            i--;
                        }
                    } else if (HttpUtils.isSuccessResponse(responseCode)) {
                        // Marks the item finished before the body is read, so its cost covers
                        // connecting and the status line but not the download.
                        item.requestFinished();
                        inputStream = httpUrlConnection.getInputStream();

                        try {
                            response = HttpUtils.getResponseBytes(inputStream, httpUrlConnection.getContentLength(),
                                                                new ByteArrayPool(4096));

                            // An empty body, or bytes that do not decode, leave the item without
                            // an image, and nothing is cached.
                            if (response.length > 0) {
                                ICache.Entry entry = new ICache.Entry();
                                entry.data = ImageUtils.getFromBytes(response, 0,
                                                                    ImageParseConfigs.getDefaultConfigs());

                                if (entry.data == null) {
                                    LogClient.d(TAG, "转化图片失败，非法的图片数据...");
                                } else {
                                    entry.length = response.length;
                                    // Absolute expiry: now plus ICache.DEFAULT_TTL_MS = 7,200,000 ms,
                                    // two hours.
                                    entry.ttlMs = System.currentTimeMillis() + ICache.DEFAULT_TTL_MS;

                                    // Cached under the requested URL, even after a redirect.
                                    ImageCacheManger.sharedInstance().put(
                                            item.underlyingUrl != null ? item.underlyingUrl : item.url, entry);
                                    item.image = (Bitmap) entry.data;
                                }
                            }
                        } catch (IOException e) {
                            LogClient.e(TAG, e.getMessage());
                        }
                    } else {
                        // Any other status is logged with the final URL and gives no image.
                        item.requestFinished();
                        LogClient.d(TAG, "图片: ["+httpUrlConnection.getURL().toString()+"] 下载失败...");
                    }
                } catch (Exception e) {
                    // Bad URLs, connection errors and timeouts land here and also give no image.
                    item.requestFinished();
                    LogClient.e(TAG, e.getMessage());
                } finally {
                    // Disconnect runs on every path, including the redirect path before the item
                    // is processed again.
                    if (httpUrlConnection != null) httpUrlConnection.disconnect();
                }
            }

            // Keys are the requested URLs; duplicate URLs collapse, and failed items are left out.
            Map<String, Bitmap> images = new HashMap<>();
            for (ImageRequestItem item : items) {
                if (item.image != null) {
                    images.put(item.underlyingUrl != null ? item.underlyingUrl : item.url, item.image);
                }

                // This is the sum of per-item costs, not the elapsed wall time of the batch.
                this.totalCostTimeMs += item.costTimeMs();
            }

            LogClient.d(TAG, "图片组下载完成，耗时："+this.totalCostTimeMs+"毫秒");
            // Also called when no image succeeded, in which case the map is empty.
            if (callback != null) callback.run(this.id, images);
        }
    }

    /**
     * Keeps each running batch reachable by its id until its callback fires.
     */
    private static final Map<String, BatchImageRequest> sRequestHolderMap = new HashMap<>();
}
