/* Stand-in for the Qiyu customer-service SDK (com.qiyukf, not served): its entry point. There is no
 * service to reach here: config keeps the settings, initSdk starts the SDK once configured, the
 * user info is kept in memory, and openServiceActivity opens a plain screen showing the title and
 * the source link. */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.unicorn.ui.ServiceMessageActivity;

public class Unicorn {
    private static final String TAG = "Unicorn";
    private static Context appContext;
    private static String appKey;
    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static boolean init;
    private static YSFUserInfo userInfo;

    public static void config(Context context, String appKey, YSFOptions options, UnicornImageLoader imageLoader) {
        Unicorn.appContext = context.getApplicationContext();
        Unicorn.appKey = appKey;
        Unicorn.options = options != null ? options : new YSFOptions();
        Unicorn.imageLoader = imageLoader;
    }

    /** Starts the SDK; without config first there is nothing to start and it stays uninitialised. */
    public static void initSdk() {
        if (appContext == null || appKey == null || appKey.isEmpty()) {
            Log.e(TAG, "initSdk: config was not called");
            return;
        }
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static void setUserInfo(YSFUserInfo userInfo) {
        Unicorn.userInfo = userInfo;
    }

    public static void setUserInfo(YSFUserInfo userInfo, RequestCallback<Void> callback) {
        if (!init) {
            callback.onFailed(-1);
            return;
        }
        Unicorn.userInfo = userInfo;
        callback.onSuccess(null);
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, ServiceMessageActivity.class)
                .putExtra(ServiceMessageActivity.EXTRA_TITLE, title);
        if (source != null) {
            intent.putExtra(ServiceMessageActivity.EXTRA_SOURCE_URI, source.uri)
                    .putExtra(ServiceMessageActivity.EXTRA_SOURCE_TITLE, source.title);
        }
        context.startActivity(intent);
    }

    /** The SDK's link clicks go to the app's listener. */
    public static void onURLClicked(Context context, String url) {
        if (options != null && options.onMessageItemClickListener != null) {
            options.onMessageItemClickListener.onURLClicked(context, url);
        }
    }

    public static void logout() {
        userInfo = null;
    }

    /** Drops what the SDK keeps of the session: here, the user info. */
    public static void clearCache() {
        userInfo = null;
    }
}
