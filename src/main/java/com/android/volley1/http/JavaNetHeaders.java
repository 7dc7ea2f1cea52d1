/*
 * Turns OkHttp headers into a read-only map from each field name to all its values in arrival
 * order. Names are matched without regard to case, and one entry under a null key is added when a
 * value for it is given.
 */
package com.android.volley1.http;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.Headers;

public final class JavaNetHeaders {
    private JavaNetHeaders() {
    }

    public static Map<String, List<String>> toMultimap(Headers headers, String valueForNullKey) {
        // Names that differ only in case share one entry, and the key keeps the spelling seen
        // first.
        Map<String, List<String>> result = new TreeMap(FIELD_NAME_COMPARATOR);

        for(int i = 0; i < headers.size(); ++i) {
            String fieldName = headers.name(i);
            String value = headers.value(i);
            // Each repeat builds a fresh list from the earlier values plus this one, so
            // "Set-Cookie: a" then "set-cookie: b" gives [a, b].
            List allValues = new ArrayList();
            List otherValues = result.get(fieldName);
            if(otherValues != null) {
                allValues.addAll(otherValues);
            }

            allValues.add(value);
            result.put(fieldName, Collections.unmodifiableList(allValues));
        }

        if(valueForNullKey != null) {
            result.put(null, Collections.unmodifiableList(Collections.singletonList(valueForNullKey)));
        }

        return Collections.unmodifiableMap(result);
    }

    private static final Comparator<String> FIELD_NAME_COMPARATOR = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            if (a == b) {
                return 0;
            } else if (a == null) {
                return -1;
            } else if (b == null) {
                return 1;
            } else {
                return String.CASE_INSENSITIVE_ORDER.compare(a, b);
            }
        }
    };
}
