/*
 * Push client singleton that forwards the notification-permission check, the open-settings action
 * and start to the push library's PushManager. Every call passes the application taken at
 * construction. Holder puts off creating the instance until getInstance is first called, and class
 * initialization creates that holder instance only once.
 */
package com.tt.sdk.push.core.impl;

import android.app.Application;
import android.content.Context;

import com.igexin.sdk.PushManager;
import com.tt.sdk.push.core.export.api.ITTPushSDKNotification;
import com.tt.sdk.push.core.export.api.ITTPushSDKUse;

public final class GTPushClient implements ITTPushSDKUse, ITTPushSDKNotification {
    public interface PushCallback { }

    /**
     * INSTANCE is built when Holder is first touched, so ApplicationHolder must already have an
     * application by then.
     */
    public static class Holder {
        public static final GTPushClient INSTANCE = new GTPushClient();
    }

    public static GTPushClient getInstance() {
        return Holder.INSTANCE;
    }

    public PushCallback listener;

    public final Application application;

    public final Context context;

    /**
     * context refers to the same object as application; a null from ApplicationHolder leaves both
     * null.
     */
    public GTPushClient() {
        this.application = ApplicationHolder.getApplication();
        this.context = application;
    }

    /**
     * 绑定 PushCallback
     */
    public void setListener(PushCallback listener) {
        this.listener = listener;
    }

    @Override
    public boolean isAppNotificationEnable() {
        return PushManager.getInstance().areNotificationsEnabled(application);
    }

    @Override
    public void openAppNotificationSetting() {
        PushManager.getInstance().openNotification(application);
    }

    @Override
    public void start() {
        // Calls initialize every time start is called; this class keeps no started flag.
        PushManager.getInstance().initialize(application);
    }
}
