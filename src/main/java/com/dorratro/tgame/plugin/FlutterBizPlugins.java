/*
 * Bridges business requests from Flutter on the biz channel to Android helpers. These cover device
 * identifiers, settings pages, toasts, the WebView user agent and cache, analytics setup, an
 * emulator check, deep-link launching, an install check, a crash test and exiting the app.
 * registerWith must run first: it stores the channel in a static field and sets hasRegister, and
 * both static invokeMethod overloads do nothing until then. onMethodCall dispatches on the method
 * name and replies through the given Result, reporting unknown names as not implemented.
 */
package com.dorratro.tgame.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.Toast;

import com.dorratro.tgame.utils.AuthorityHelper;
import com.dorratro.tgame.utils.IMEIUtil;
import com.dorratro.tgame.utils.NotificationHelper;
import com.dorratro.base.util.SystemHelper;
import com.dorratro.tgame.utils.TGameLogUtils;
import com.dorratro.tgame.utils.UmengHelper;
import com.dorratro.tt.privacy_method_hook_library.hook.hookmethod.SettingsSystemHook;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 *  和flutter业务相关的
 */

public class FlutterBizPlugins implements MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "com.dorratro.flutter.plugins/biz";
    private static final String OPEN_NOTIFICATION_SETTING = "openNotificationSetting";
    private static final String OPEN_AUTHORITY_SETTING = "openAuthoritySetting";
    private static final String INIT_UMENG = "initUmeng";
    private static final String SCHEMA_NAVIGATE = "schemaNavigate";
    private static final String IS_INSTALL = "isInstall";
    private static final String EXIT_APP = "exitApp";

    public static final String clearWebViewCacheMethod = "clearWebViewCache";
    public static final String isEmulatorMethod = "isEmulator";
    public static final String javaCrashMethod = "javaCrash";
    public static final String saveDeviceToken = "saveDeviceToken";
    public static final String handlerJumpUrl = "handlerJumpUrl";

    private static final String TAG = "FlutterBizPlugins";
    /**
     * The channel is static so the static invokeMethod helpers can reach it. A later registerWith
     * call replaces it.
     */
    private static MethodChannel channel;

    /**
     * This flag is set only by registerWith and is never reset in this class.
     */
    public static boolean hasRegister = false;

    private Context context;

    /**
     * The constructor is private, so instances are created only through registerWith.
     */
    private FlutterBizPlugins(Context context) {
        this.context = context;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        String method = call.method;
        TGameLogUtils.d(TAG, "method call:" + method);

        switch (method) {
            // 获取设备
            case "get_android_imei2":
                result.success(getImei2(context));
                break;
            case "get_android_imei":
                result.success(getImei(context));
                break;
            case "get_android_id":
                result.success(getAndroidId(context));
                break;
            case OPEN_NOTIFICATION_SETTING:
                NotificationHelper.openSetting(context);
                result.success(null);
                break;
            case "showToast":
                // When the message is missing, no toast is shown, but the call still completes
                // with null.
                String message = call.argument("message");
                if (message != null) {
                    Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                result.success(null);
                break;
            case OPEN_AUTHORITY_SETTING:
                AuthorityHelper.openAuthorityPage(context);
                result.success(null);
                break;
            case clearWebViewCacheMethod:
                clearWebViewCache();
                result.success(null);
                break;
            case "get_user_agent":
                result.success(getUserAgent());
                break;
            case INIT_UMENG:
                // Umeng setup runs on a new thread, and the reply below is sent at once without
                // waiting for setup to finish.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The arguments are read on the worker thread from the call captured by
                        // the closure.
                        boolean isDebug = call.argument("isDebug");
                        String channelId = call.argument("channelId");
                        UmengHelper.init(context, isDebug, channelId);
                    }
                }).start();
                result.success(null);
                break;
            case isEmulatorMethod:
                result.success(SystemHelper.Device.isEmulator(context));
                break;
            case javaCrashMethod:
                javaCrashTest(result);
                break;
            case SCHEMA_NAVIGATE:
                String url = call.argument("url");
                String packageName = call.argument("packageName");

                // The reply codes are: null when the activity starts, -1 when the package is not
                // installed, -2 for a missing or empty url, and -3 when startActivity throws.
                if (url != null && !url.isEmpty()) {
                    if (isAppInstall(packageName)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            context.startActivity(intent);
                            result.success(null);
                        } catch (Exception e) {
                            result.success(-3);
                        }
                    } else {
                        result.success(-1);
                    }
                } else {
                    result.success(-2);
                }
                break;
            case IS_INSTALL:
                String packageName1 = call.argument("packageName");
                // The reply is an int, 1 for installed and 0 otherwise, not a boolean.
                result.success(isAppInstall(packageName1)? 1: 0);
                break;
            case EXIT_APP:
                exitApp(result);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * The reply is sent first. The exception is then thrown on a separate thread, so it escapes as
     * an uncaught crash instead of coming back through the channel.
     */
    private void javaCrashTest(MethodChannel.Result result){
        result.success(0);
        new Thread(new Runnable() {
            @Override
            public void run() {
                throw new NullPointerException("测试java空指针闪退");
            }
        }).start();
    }

    private void exitApp(MethodChannel.Result result){
        // This ends the process without ever replying to result.
        System.exit(0);
    }

    /**
     * A package counts as installed only if PackageManager returns its info. Any exception,
     * including package-not-found, is treated as not installed.
     */
    boolean isAppInstall(String packageName){
        try
        {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void registerWith(BinaryMessenger messenger, Context context) {
        TGameLogUtils.d(TAG, "register");
        channel = new MethodChannel(messenger, CHANNEL_NAME);
        FlutterBizPlugins plugin = new FlutterBizPlugins(context);
        channel.setMethodCallHandler(plugin);
        hasRegister = true;
    }

    /**
     * Sends a call to Dart whose reply is only logged. Before registerWith has run, the channel is
     * null and nothing is sent.
     */
    public static void invokeMethod(String method, Object argument) {
        if (channel != null) {
            TGameLogUtils.d(TAG, "invoke:" + method);
            channel.invokeMethod(method, argument, new MethodChannel.Result() {
                @Override
                public void success(Object o) {
                    TGameLogUtils.d(TAG, "onSuccess:");
                }

                @Override
                public void error(String s, String s1, Object o) {
                    TGameLogUtils.d(TAG,"error:" + s1);
                }

                @Override
                public void notImplemented() {
                    TGameLogUtils.d(TAG, "notImplemented:");
                }
            });
        }
    }

    /**
     * Works like the overload above but hands the reply to the caller's Result. That Result is
     * never invoked while the channel is unset.
     */
    public static void invokeMethod(String method, Object argument, MethodChannel.Result result) {
        if (channel != null) {
            channel.invokeMethod(method, argument, result);
        }
    }

    private String getImei(Context context) {
        return IMEIUtil.getIMEI1(context);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private String getImei2(Context context) {
        return IMEIUtil.getIMEI2(context);
    }

    @SuppressLint("HardwareIds")
    private String getAndroidId(Context context) {
        // Reads Settings.Secure.ANDROID_ID through SettingsSystemHook instead of calling Settings
        // directly.
        return SettingsSystemHook.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "com/dorratro/tgame/plugin/FlutterBizPlugins");
    }


    /**
     * Builds a temporary WebView only to read its default user agent string, then destroys it.
     * Returns null if creating the view or reading the string throws.
     */
    private String getUserAgent() {
        try {
            WebView webView = new WebView(context);
            String ua = webView.getSettings().getUserAgentString();
            webView.destroy();
            return ua;
        } catch (Exception e) {
            TGameLogUtils.e(TAG, "getUserAgent exception:" + e.getMessage());
        }
        return null;
    }

    /**
     * clearCache(true) also deletes cached files on disk. A temporary WebView is enough because
     * the WebView cache is shared across the app. A failure is only logged, and the caller still
     * replies with success.
     */
    private void clearWebViewCache() {
        try {
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
        } catch (Exception e) {
            TGameLogUtils.e(TAG, "clearWebViewCache exception:" + e.getMessage());
        }
    }

}
