/*
 * Keeps a flag in multi-process SharedPreferences that tells whether a sub-process is flushing
 * events, so each process can see the others' state. getInstance(Context) must run once before the
 * no-argument getInstance returns non-null.
 */
package com.telneria.analytics.android.sdk.data.adapter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * State shared by the app's processes: whether one of them is flushing events now.
 */
public class DbAdapter {
    private static final String PREFERENCES_NAME = "com.telneria.analytics.android.sdk.DbAdapter";
    private static final String KEY_SUB_PROCESS_FLUSH_DATA = "sub_process_flush_data";

    private static volatile DbAdapter sInstance;

    private final SharedPreferences preferences;

    private DbAdapter(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS);
    }

    /**
     * Binds the adapter to the app's context; getInstance() then returns it.
     */
    public static DbAdapter getInstance(Context context) {
        synchronized (DbAdapter.class) {
            // A new adapter replaces the held one only when the context yields a different
            // preferences object from the one already wrapped.
            if (sInstance == null || sInstance.preferences != context.getApplicationContext()
                    .getSharedPreferences(PREFERENCES_NAME, Context.MODE_MULTI_PROCESS)) {
                sInstance = new DbAdapter(context);
            }
            return sInstance;
        }
    }

    public static DbAdapter getInstance() {
        return sInstance;
    }

    public boolean isSubProcessFlushing() {
        return preferences.getBoolean(KEY_SUB_PROCESS_FLUSH_DATA, false);
    }

    public void commitSubProcessFlushState(boolean flushState) {
        // commit writes synchronously, so the flag is on disk before the caller goes on.
        preferences.edit().putBoolean(KEY_SUB_PROCESS_FLUSH_DATA, flushState).commit();
    }
}
