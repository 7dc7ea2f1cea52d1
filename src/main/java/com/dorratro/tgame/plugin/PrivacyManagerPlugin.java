/*
 * Keeps the user's privacy-agreement flag in a static field backed by SharedPreferences and
 * exposes it to PrivacyMethodManager through a delegate. initPrivacyManager must run before any
 * setPrivacyStatus call, because it creates the preferences and loads the saved flag, which
 * defaults to false. Flutter changes the flag with setPrivacyStatus: the in-memory value updates
 * at once, and the new value is written to storage in the background.
 */
package com.dorratro.tgame.plugin;

import android.content.Context;
import android.content.SharedPreferences;

import com.dorratro.tt.privacy_method_hook_library.PrivacyMethodManager;
import com.dorratro.tt.privacy_method_hook_library.delegate.DefaultPrivacyMethodManagerDelegate;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class PrivacyManagerPlugin implements MethodChannel.MethodCallHandler {

    private static final String CHANNEL_NAME = "com.dorratro.flutter.plugins/privacy";
    private static final String IS_AGREE_PRIVACY = "isPrivacyAgree";
    private static final String SET_PRIVACY_STATUS = "setPrivacyStatus";
    /**
     * This string is used both as the preferences file name and as the key inside that file.
     */
    private static final String TGAME_IS_PRIVACY = "tgame_is_privacy";

    private static final String TAG = "PrivacyManagerPlugin";

    private Context context;
    private MethodChannel channel;
    /**
     * The field is static so the delegate created in initPrivacyManager always reads the latest
     * value set through any plugin instance.
     */
    private static boolean isAgreePrivacy;
    private static SharedPreferences sharedPreferences;

    private PrivacyManagerPlugin(Context context) {
        this.context = context;
    }

    public static void registerWith(BinaryMessenger messenger, Context context) {
        MethodChannel channel = new MethodChannel(messenger, CHANNEL_NAME);
        PrivacyManagerPlugin manager = new PrivacyManagerPlugin(context);
        channel.setMethodCallHandler(manager);
    }


    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (call.method.equals(SET_PRIVACY_STATUS)) {
            // The argument is unboxed into a primitive boolean, so the Dart side must send a bool
            // under this key.
            isAgreePrivacy = call.argument(IS_AGREE_PRIVACY);
            sharedPreferences.edit().putBoolean(TGAME_IS_PRIVACY, isAgreePrivacy).apply();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }


    public static void initPrivacyManager(Context context) {
        sharedPreferences = context.getSharedPreferences(TGAME_IS_PRIVACY, Context.MODE_PRIVATE);
        isAgreePrivacy = sharedPreferences.getBoolean(TGAME_IS_PRIVACY, false);

        PrivacyMethodManager.INSTANCE.init(context, new DefaultPrivacyMethodManagerDelegate() {

            @Override
            public void onPrivacyMethodCallIllegal(String type, String from, String calledBy) {
            }

            @Override
            public boolean isAgreePrivacy() {
                return PrivacyManagerPlugin.isAgreePrivacy;
            }

            @Override
            public boolean isDebugMode() {
                return false;
            }
        });
    }
}
