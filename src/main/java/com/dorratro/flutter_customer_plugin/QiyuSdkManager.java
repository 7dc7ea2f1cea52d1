/*
 * Holds the static state and calls that drive the Unicorn customer-service SDK. initConfig runs
 * first with an app key and configures Unicorn with options that route link clicks and SDK events;
 * initSdk then stores the upload-log callback and starts the SDK. The user, service-page, logout
 * and cache methods each first call checkSdkIsInit and return with no effect when Unicorn says it
 * isn't initialised. The static appContext and uploadLogCallback fields are read later by the
 * click listener built in options.
 */
package com.dorratro.flutter_customer_plugin;

import android.content.Context;

import com.qiyukf.nimlib.sdk.RequestCallback;
import com.qiyukf.nimlib.sdk.StatusBarNotificationConfig;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.OnMessageItemClickListener;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.qiyukf.unicorn.api.event.EventProcessFactory;
import com.qiyukf.unicorn.api.event.SDKEvents;
import com.qiyukf.unicorn.api.event.UnicornEventBase;
import com.dorratro.flutter_customer_plugin.callback.UploadLogCallback;
import com.dorratro.flutter_customer_plugin.component.GlideImageLoader;
import com.dorratro.flutter_customer_plugin.component.RequestPermissionEvent;
import com.dorratro.flutter_customer_plugin.util.LogUtils;
import com.dorratro.flutter_customer_plugin.util.Utils;

public class QiyuSdkManager {

    private static final String TAG = "QiyuSdkManager";
    /**
     * A clicked URL equal to this string is taken as an upload-log request and not opened as a
     * link.
     */
    public static final String UPLOAD_LOG_ID = "0";

    private static Context appContext;
    private static UploadLogCallback uploadLogCallback;

    public static void initConfig(Context context, String appKey) {
        LogUtils.i(TAG, "initConfig appKey:" + appKey);
        // The application context is kept so the click listener can open a browser without holding
        // onto an Activity.
        appContext = context.getApplicationContext();
        Unicorn.config(context, appKey, options(), new GlideImageLoader(context));
    }

    private static YSFOptions options() {
        YSFOptions options = new YSFOptions();
        options.statusBarNotificationConfig = new StatusBarNotificationConfig();
        options.isPullMessageFromServer = true;
        options.sdkEvents = configSdkEvent();
        // Example: url "0" calls uploadLogCallback.onUploadLog if initSdk has set it and does
        // nothing otherwise; any other url, for instance an https link, opens in the system
        // browser.
        options.onMessageItemClickListener = new OnMessageItemClickListener() {
            @Override
            public void onURLClicked(Context context, String url) {
                LogUtils.i(TAG, "点击URL回调url：" + url);
                if (UPLOAD_LOG_ID.equals(url)) {
                    if (uploadLogCallback != null) uploadLogCallback.onUploadLog();
                } else {
                    Utils.openSystemBrowser(appContext, url);
                }
            }
        };
        return options;
    }

    private static SDKEvents configSdkEvent() {
        SDKEvents sdkEvents = new SDKEvents();
        sdkEvents.eventProcessFactory = new EventProcessFactory() {

            @Override
            public UnicornEventBase eventOf(int eventType) {
                LogUtils.i(TAG, "eventOf eventType:" + eventType);
                // Only event type 5 gets a handler, the permission dialog; every other type
                // returns null and gets no custom handler.
                if (eventType == 5) {
                    return new RequestPermissionEvent();
                }
                return null;
            }
        };

        return sdkEvents;
    }

    public static void initSdk(UploadLogCallback callback) {
        LogUtils.i(TAG, "initSdk");
        // The callback is stored before the SDK starts, so it is in place for any click
        // afterwards; a second init replaces it.
        QiyuSdkManager.uploadLogCallback = callback;
        Unicorn.initSdk();
    }

    public static void setUserInfo(String userId, String userName, String phone) {
        if (!checkSdkIsInit("setUserInfo")) return;
        LogUtils.i(TAG, "setUserInfo userId:" + userId + ",userName:" + userName + ",phone:" + phone);
        YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;
        // userId is stored both in userInfo.userId and inside the JSON string that Utils builds
        // from the three fields.
        String data = Utils.userInfoToJsonString(userId, userName, phone);
        userInfo.data = data;
        Unicorn.setUserInfo(null);
        LogUtils.i(TAG, "setUserInfo data:" + userInfo.data);
        // The outcome is only logged and never reaches the Dart caller, which the plugin answers
        // with true regardless.
        Unicorn.setUserInfo(userInfo, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                LogUtils.i(TAG, "setUserInfo onSuccess");
            }

            @Override
            public void onFailed(int code) {
                LogUtils.e(TAG, "setUserInfo onFailed code:" + code);
            }

            @Override
            public void onException(Throwable exception) {
                LogUtils.e(TAG, "setUserInfo onException:" + exception.getMessage());
            }
        });
    }

    public static void openServiceActivity(Context context, String title, String sourceUri, String sourceTitle, String sourceCustom) {
        if (!checkSdkIsInit("openServiceActivity")) return;
        Unicorn.openServiceActivity(context, title, new ConsultSource(sourceUri, sourceTitle, sourceCustom));
    }

    public static void logout() {
        if (!checkSdkIsInit("logout")) return;
        Unicorn.logout();
    }

    public static void clearCache() {
        if (!checkSdkIsInit("clearCache")) return;
        Unicorn.clearCache();
    }

    /**
     * Returns Unicorn.isInit and logs the calling method's name, at error level when false, so a
     * skipped call still shows up in the log.
     */
    private static boolean checkSdkIsInit(String methodName) {
        boolean isInit = Unicorn.isInit();
        if (isInit) {
            LogUtils.i(TAG, methodName + "() call");
        } else {
            LogUtils.e(TAG, methodName + "() call,sdk未初始化");
        }
        return isInit;
    }
}
