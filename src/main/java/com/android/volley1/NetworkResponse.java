package com.android.volley1;

import java.util.Map;

import okio.Source;

/**
 * An HTTP response whose body is not read yet: the request reads what it needs from source in
 * parseNetworkResponse, and the queue closes it afterwards.
 */
public class NetworkResponse {
    public final int statusCode;
    /** Header names and values; a repeated name keeps its last value. */
    public final Map<String, String> headers;
    /** The body, or null when the response has none. */
    public final Source source;
    /** The body's length, or -1 when unknown. */
    public final long contentLength;

    public NetworkResponse(int statusCode, Map<String, String> headers, Source source, long contentLength) {
        this.statusCode = statusCode;
        this.headers = headers;
        this.source = source;
        this.contentLength = contentLength;
    }
}
