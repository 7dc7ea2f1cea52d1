package com.telneria.base.lib.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A device id made once and kept in the app's preferences.
 */
public final class IdentifierUtils {
    private static final String PREFERENCES = "com.telneria.base.identifier.sp";
    private static final String KEY_DEVICE_UNIQUE_ID = "device.unique.id";

    private static String sDeviceUniqueId;

    private IdentifierUtils() {
    }

    /**
     * The stored id, made and stored on first use; without a context it lives for this process.
     */
    public static synchronized String getCachedDeviceUniqueId(Context context) {
        if (sDeviceUniqueId != null) {
            return sDeviceUniqueId;
        }
        if (context == null) {
            sDeviceUniqueId = UUID.randomUUID().toString();
            return sDeviceUniqueId;
        }
        SharedPreferences sp = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_DEVICE_UNIQUE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_DEVICE_UNIQUE_ID, id).apply();
        }
        sDeviceUniqueId = id;
        return id;
    }
}
