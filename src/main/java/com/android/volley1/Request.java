package com.android.volley1;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request that a RequestQueue runs: it is sent with the headers and body given here, its
 * response is parsed on the network thread (parseNetworkResponse) and the outcome is delivered on
 * the main thread (deliverResponse or deliverError), unless it was cancelled first.
 */
public abstract class Request<T> {

    /** The HTTP methods the requests use. */
    public interface Method {
        int GET = 0;
        int POST = 1;
    }

    private static final String DEFAULT_PARAMS_ENCODING = "UTF-8";

    private final int mMethod;
    private final String mUrl;
    private final Response.ErrorListener mErrorListener;
    private Object mTag;
    private boolean mShouldCache = true;
    private volatile boolean mCanceled;

    public Request(int method, String url, Response.ErrorListener listener) {
        mMethod = method;
        mUrl = url;
        mErrorListener = listener;
    }

    public int getMethod() {
        return mMethod;
    }

    public String getUrl() {
        return mUrl;
    }

    public Request<?> setTag(Object tag) {
        mTag = tag;
        return this;
    }

    public Object getTag() {
        return mTag;
    }

    public final Request<?> setShouldCache(boolean shouldCache) {
        mShouldCache = shouldCache;
        return this;
    }

    public final boolean shouldCache() {
        return mShouldCache;
    }

    /** Once cancelled, the request delivers nothing. */
    public void cancel() {
        mCanceled = true;
    }

    public boolean isCanceled() {
        return mCanceled;
    }

    /** Extra headers to send; none by default. */
    public Map<String, String> getHeaders() throws AuthFailureError {
        return Collections.emptyMap();
    }

    /** Form params for a POST body; none by default. */
    protected Map<String, String> getParams() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=" + DEFAULT_PARAMS_ENCODING;
    }

    /** The body: the params form-encoded, or null when there are none. */
    public byte[] getBody() throws AuthFailureError {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder encoded = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (encoded.length() > 0) {
                    encoded.append('&');
                }
                encoded.append(URLEncoder.encode(e.getKey(), DEFAULT_PARAMS_ENCODING))
                        .append('=')
                        .append(URLEncoder.encode(e.getValue(), DEFAULT_PARAMS_ENCODING));
            }
            return encoded.toString().getBytes(DEFAULT_PARAMS_ENCODING);
        } catch (UnsupportedEncodingException uee) {
            throw new RuntimeException("Encoding not supported: " + DEFAULT_PARAMS_ENCODING, uee);
        }
    }

    /** Runs on the network thread; reads the body from response.source. */
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);

    /** Runs on the main thread with the parsed result. */
    protected abstract void deliverResponse(T response);

    /** Runs on the main thread when the request failed. */
    public void deliverError(VolleyError error) {
        if (mErrorListener != null) {
            mErrorListener.onErrorResponse(error);
        }
    }

    @Override
    public String toString() {
        return (mCanceled ? "[X] " : "[ ] ") + mUrl + " " + mTag;
    }
}
