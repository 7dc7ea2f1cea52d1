/*
 * Keeps one process-wide Application reference in a public static field.
 */
package com.tt.sdk.push.core.impl;

import android.app.Application;

public final class ApplicationHolder {

    public static Application getApplication() {
        return application;
    }

    public static Application application;
}
