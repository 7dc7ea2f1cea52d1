package com.android.volley1;

import java.util.Map;

/**
 * What the queue could keep of a response. This queue keeps nothing; parseCacheHeaders still
 * reads the entry from the response headers.
 */
public interface Cache {

    class Entry {
        /** The ETag header, or null. */
        public String etag;
        /** The Date header in ms, or 0. */
        public long serverDate;
        /** The Last-Modified header in ms, or 0. */
        public long lastModified;
        public Map<String, String> responseHeaders;
    }
}
