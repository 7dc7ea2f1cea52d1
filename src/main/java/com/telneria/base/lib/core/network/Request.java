package com.telneria.base.lib.core.network;

import com.telneria.base.lib.core.interfaces.IRunnableWithParamAndRetStr;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Network request.
 */
public class Request<T> {

    // Internal use only.
    /**
     * Specifies the concrete time the task was started.
     */
    long startTimeMs;

    /**
     * Target url.
     */
    String url;
    /**
     * Request headers.
     */
    Map<String, String> headers;
    /**
     * Request method.
     */
    RequestMethod method;
    /**
     * Request body data.
     */
    T bodyData;
    /**
     * Number of redirects followed so far. Only updateRedirectCounts changes it; setRedirectUrl
     * does not.
     */
    private int redirectCounts;
    /**
     * Http backoff policy.
     */
    DefaultBackoffPolicy backoffPolicy;
    /**
     * The url redirection queue.
     */
    ArrayList<String> underlyingUrls;
    /**
     * Sign if it is a Image request.
     */
    boolean isImageRequest;
    /**
     * Body data serializer.
     */
    IRunnableWithParamAndRetStr<T> bodySerializer;

    /**
     * Constructor.
     *
     * @param url            The target url.
     * @param method         Request method.
     * @param headers        Request headers.
     * @param backoffPolicy  Http backoff policy.
     * @param bodyData       Request body data.
     * @param bodySerializer Body data serializer.
     */
    public Request(String url, RequestMethod method, Map<String, String> headers, DefaultBackoffPolicy backoffPolicy,
                   T bodyData,IRunnableWithParamAndRetStr<T> bodySerializer) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.backoffPolicy = backoffPolicy;
        this.bodyData = bodyData;
        this.bodySerializer = bodySerializer;
    }

    /**
     * Constructor.
     */
    public Request() {
        // Defaults to GET with a fresh DefaultBackoffPolicy. The url, headers, body and serializer
        // stay null.
        this(null, RequestMethod.GET, null, new DefaultBackoffPolicy(), null, null);
    }

    /**
     * Pushes the current url onto underlyingUrls, then replaces it, so the list holds every
     * earlier url with the oldest first. The lock keeps the lazy list creation and the url swap
     * together.
     */
    public void setRedirectUrl(String redirectUrl) {
        synchronized (this) {
            if (underlyingUrls == null) {
                underlyingUrls = new ArrayList<>();
            }
            // This must run before url is overwritten, or the url being redirected from is lost.
            underlyingUrls.add(url);
            url = redirectUrl;
        }
    }

    /**
     * This is kept separate from setRedirectUrl, so callers must bump the count themselves for
     * each redirect they follow.
     */
    public void updateRedirectCounts() {
        this.redirectCounts += 1;
    }

    public int getRedirectCounts() {
        return this.redirectCounts;
    }

    /**
     * True once setRedirectUrl has been called at least once.
     */
    public boolean isRedirectRequest() {
        return underlyingUrls != null && !underlyingUrls.isEmpty();
    }

    /**
     * The builder class for {@link Request}.
     */
    public static class Builder<T> {

        /**
         * Target url.
         */
        private String url;
        /**
         * Request query items.
         */
        private Map<String, String> queryItems;
        /**
         * Request headers.
         */
        private Map<String, String> headers;
        /**
         * Request method.
         */
        private RequestMethod method;
        /**
         * Http backoff policy.
         */
        private DefaultBackoffPolicy backoffPolicy = new DefaultBackoffPolicy();
        /**
         * Sign if it is a Image request.
         */
        private boolean isImageRequest;
        /**
         * Request body data
         */
        private T bodyData;
        private IRunnableWithParamAndRetStr<T> bodySerializer;

        /**
         * Sets the target url.
         *
         * @param url The url.
         * @return The current builder.
         */
        public Builder<T> setUrl(String url) {
            this.url = url;
            return this;
        }

        /**
         * Sets the query items.
         *
         * @param queryItems The query items.
         * @return The current builder.
         */
        public Builder<T> setQueryItems(Map<String, String> queryItems) {
            this.queryItems = queryItems;
            return this;
        }

        /**
         * Sets the method to POST.
         *
         * @return The current builder.
         */
        public Builder<T> setHttpPOST() {
            return setMethod(RequestMethod.POST);
        }

        /**
         * Sets the method to GET.
         *
         * @return The current builder.
         */
        public Builder<T> setHttpGET() {
            return setMethod(RequestMethod.GET);
        }

        /**
         * Sets the request method.
         *
         * @param method The method.
         * @return The current builder.
         */
        public Builder<T> setMethod(RequestMethod method) {
            this.method = method;
            return this;
        }

        /**
         * Sets the request headers.
         *
         * @param headers The headers.
         * @return The current builder.
         */
        public Builder<T> setHeaders(Map<String, String> headers) {
            // The first call keeps the caller's map itself. Later calls merge into that same map,
            // so the caller's first map is modified and later keys override earlier ones.
            if (this.headers == null) {
                this.headers = headers;
            } else {
                this.headers.putAll(headers);
            }
            return this;
        }

        /**
         * Sets the request backoff handler.
         *
         * @param backoffPolicy The custom backoff policy.
         * @return The current builder.
         */
        public Builder<T> setBackoffPolicy(DefaultBackoffPolicy backoffPolicy) {
            this.backoffPolicy = backoffPolicy;
            return this;
        }

        /**
         * Sets the Image request sign, the default is normal not image request.
         *
         * @param isImageRequest if this request is a image request, the default is false.
         * @return the current builder.
         */
        public Builder<T> setIsImageRequest(boolean isImageRequest) {
            this.isImageRequest = isImageRequest;
            return this;
        }

        /**
         * Sets the request body data.
         *
         * @param bodyData the data to send to the server.
         * @return the current builder.
         */
        public Builder<T> setBodyData(T bodyData) {
            this.bodyData = bodyData;
            return this;
        }

        /**
         * Sets the custom body data serializer.
         *
         * @param bodySerializer the custom serializer.
         * @return the current builder.
         */
        public Builder<T> setBodySerializer(IRunnableWithParamAndRetStr<T> bodySerializer) {
            this.bodySerializer = bodySerializer;
            return this;
        }

        /**
         * Builds the {@link Request}.
         *
         * @return A normal {@link Request}.
         */
        public Request<T> done() {
            String finalUrl = url;
            if (queryItems != null && queryItems.size() > 0) {
                StringBuilder strBuilder = new StringBuilder(url != null && url.indexOf('?') >= 0 ? "&" : "?");
                boolean first = true;
                for (String key : queryItems.keySet()) {
                    // "&" goes only between pairs, never before the first one.
                    if (first) {
                        first = false;
                    } else {
                        strBuilder.append("&");
                    }
                    strBuilder.append(String.format("%s=%s", encodeQueryPart(key), encodeQueryPart(queryItems.get(key))));
                }
                finalUrl += strBuilder.toString();
            }
            Request<T> request = new Request<>(finalUrl, method, headers, backoffPolicy, bodyData,bodySerializer);
            // The constructor has no parameter for this flag, so it is set after construction.
            request.isImageRequest = isImageRequest;
            return request;
        }

        private static String encodeQueryPart(String part) {
            try {
                return URLEncoder.encode(String.valueOf(part), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
