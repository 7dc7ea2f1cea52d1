/*
 * Reads header values by case-insensitive name: the charset parameter of Content-Type, and the
 * ETag, Date and Last-Modified values for a cache entry. Dates that are missing or cannot be
 * parsed become 0.
 */
package com.android.volley1.toolbox;

import com.android.volley1.Cache;
import com.android.volley1.NetworkResponse;

import java.util.Map;

public class HttpHeaderParser {

    /** The charset named in the Content-Type header, or defaultCharset. */
    public static String parseCharset(Map<String, String> headers, String defaultCharset) {
        String contentType = header(headers, "Content-Type");
        if (contentType != null) {
            // Index 0 is the media type and is skipped. For example, text/html;
            // charset="ISO-8859-1" gives the pair charset and "ISO-8859-1", which returns
            // ISO-8859-1 with the quotes stripped.
            String[] params = contentType.split(";");
            for (int i = 1; i < params.length; i++) {
                String[] pair = params[i].trim().split("=");
                // A parameter with more than one "=" splits into more than two parts and is
                // ignored.
                if (pair.length == 2 && pair[0].equalsIgnoreCase("charset")) {
                    return pair[1].replace("\"", "");
                }
            }
        }
        return defaultCharset;
    }

    /** The cache entry the response's headers describe. */
    public static Cache.Entry parseCacheHeaders(NetworkResponse response) {
        Cache.Entry entry = new Cache.Entry();
        entry.responseHeaders = response.headers;
        entry.etag = header(response.headers, "ETag");
        entry.serverDate = parseDate(header(response.headers, "Date"));
        entry.lastModified = parseDate(header(response.headers, "Last-Modified"));
        return entry;
    }

    private static long parseDate(String value) {
        if (value == null) {
            return 0;
        }
        try {
            // Only RFC 1123 dates parse; any other format is treated like an absent header.
            return java.time.ZonedDateTime.parse(value, java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME)
                    .toInstant().toEpochMilli();
        } catch (java.time.format.DateTimeParseException e) {
            return 0;
        }
    }

    private static String header(Map<String, String> headers, String name) {
        if (headers == null) {
            return null;
        }
        // A linear scan in map order; the first key equal to name, ignoring case, wins.
        for (Map.Entry<String, String> e : headers.entrySet()) {
            if (name.equalsIgnoreCase(e.getKey())) {
                return e.getValue();
            }
        }
        return null;
    }
}
