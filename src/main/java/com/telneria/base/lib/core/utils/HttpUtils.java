/*
 * Static helpers for HttpURLConnection work. They classify status codes as success or redirect,
 * resolve a redirect target, and read a response body into a byte array using a buffer borrowed
 * from a ByteArrayPool. needRedirects and getRedirectionLocation go together when following a
 * redirect. getResponseBytes consumes the stream and closes it.
 */
package com.telneria.base.lib.core.utils;

import com.telneria.base.lib.core.common.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http helpers for the status codes, redirects and response bodies.
 */
public final class HttpUtils {

    private HttpUtils() {
    }

    public static boolean isSuccessResponse(int httpCode) {
        // Any 2xx code counts as success, for example 204. 3xx codes, including 304, do not.
        return httpCode >= 200 && httpCode < 300;
    }

    public static boolean needRedirects(int httpCode) {
        // This covers 301, 302, 303, 307 and 308. 300 and 304 are not treated as redirects.
        return httpCode == HttpURLConnection.HTTP_MOVED_PERM || httpCode == HttpURLConnection.HTTP_MOVED_TEMP
                || httpCode == HttpURLConnection.HTTP_SEE_OTHER || httpCode == 307 || httpCode == 308;
    }

    /**
     * The Location header resolved against the connection's url, or null when there is none.
     */
    public static String getRedirectionLocation(HttpURLConnection connection) {
        String location = connection.getHeaderField("Location");
        if (location == null || location.isEmpty()) {
            return null;
        }
        try {
            // Resolving against the connection's URL turns a relative Location such as /next into
            // an absolute URL on the same host. A malformed value gives null.
            return new URL(connection.getURL(), location).toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Reads the whole stream, using a buffer from the pool.
     */
    public static byte[] getResponseBytes(InputStream inputStream, int contentLength, ByteArrayPool pool) throws IOException {
        // A known positive length presizes the output. Zero or -1 (unknown length) falls back to
        // 4096.
        ByteArrayOutputStream out = new ByteArrayOutputStream(contentLength > 0 ? contentLength : 4096);
        // The borrowed buffer is handed back through returnBuf in the finally block, both on
        // success and when a read throws.
        byte[] buffer = pool.getBuf(4096);
        try {
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            try {
                // The stream is closed here in every case, so callers must not use it again. A
                // close error is dropped, so it cannot replace the result or the original read
                // error.
                inputStream.close();
            } catch (IOException ignored) {
            }
            pool.returnBuf(buffer);
        }
    }
}
