package com.rennonix.ga.base.util;

import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

/**
 * Holds the application so that code with no Context at hand can reach resources, the content
 * resolver and preferences. prepare must run first (the app does it at start).
 */
public final class ResourceHelper {
    private static Application sApplication;
    private static final ContextHolder sContextHolder = new ContextHolder();

    private ResourceHelper() {
    }

    /**
     * A null application leaves the one already held in place.
     */
    public static void prepare(Application application) {
        if (application != null) {
            sApplication = application;
        }
    }

    public static Application getApplication() {
        return sApplication;
    }

    public static ContentResolver getContentResolver() {
        return sApplication.getContentResolver();
    }

    public static Resources getRes() {
        return sApplication.getResources();
    }

    public static ContextHolder getContextHolder() {
        return sContextHolder;
    }

    public static String getString(int resId) {
        return sApplication.getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        return sApplication.getString(resId, formatArgs);
    }

    /**
     * Preferences stored in the SharedPreferences file of the given name.
     */
    public static PreferencesProxy getPreferencesProxy(String name) {
        return new PreferencesProxy(sApplication.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Gives the application context; null before prepare.
     */
    public static final class ContextHolder {
        public Context get() {
            return sApplication;
        }
    }

    public static final class PreferencesProxy {
        private final SharedPreferences preferences;

        PreferencesProxy(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public void putString(String key, String value) {
            preferences.edit().putString(key, value).apply();
        }

        /**
         * Null when the key is absent.
         */
        public String getString(String key) {
            return preferences.getString(key, null);
        }

        public String getString(String key, String defValue) {
            return preferences.getString(key, defValue);
        }

        public void remove(String key) {
            preferences.edit().remove(key).apply();
        }

        public void clear() {
            preferences.edit().clear().apply();
        }
    }
}
