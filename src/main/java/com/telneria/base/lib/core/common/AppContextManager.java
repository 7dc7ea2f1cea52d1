/*
 * Process-wide holder of one application context, set and read through the shared instance.
 */
package com.telneria.base.lib.core.common;

import android.content.Context;

/**
 * Holds the application context for the SDK.
 */
public class AppContextManager {
    private static final AppContextManager sInstance = new AppContextManager();

    private Context context;

    public static AppContextManager sharedInstance() {
        return sInstance;
    }

    public void setContext(Context context) {
        // Keeps the application context rather than the one passed in; null clears it.
        this.context = context == null ? null : context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }
}
