/*
 * Serialises objects to JSON through one shared Gson instance that every call reuses.
 */
package com.rennonix.ga.base.util;

import com.google.gson.Gson;

public final class GsonUtil {
    private static final Gson GSON = new Gson();

    private GsonUtil() {
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
