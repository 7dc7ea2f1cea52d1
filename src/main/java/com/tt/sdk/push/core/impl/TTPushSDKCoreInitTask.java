/*
 * Static-only setup step: it runs the shared core init with the Application, then stores the
 * Application in ApplicationHolder.
 */
package com.tt.sdk.push.core.impl;

import android.app.Application;

import com.tt.sdk.core.impl.TTSDKCoreInitTask;

public final class TTPushSDKCoreInitTask {

    private TTPushSDKCoreInitTask() {
    }

    public static void init(Application application) {
        TTSDKCoreInitTask.init(application);
        ApplicationHolder.application = application;
    }
}
