/*
 * Answers Flutter's environment queries on the env channel with fixed values. The server
 * environment is 0, console logging and proguard are both false, and the release date and time are
 * constant strings. Any other method name is reported as not implemented.
 */
package com.dorratro.tgame.plugin;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class EnvConfigPlugin implements MethodChannel.MethodCallHandler {

    /**
     * These names must match exactly the strings the Dart side sends. The two release entries
     * include the word "Method" in the name itself.
     */
    private static final String _serverEnvMethod = "serverEnv";
    private static final String _isConsoleLogMethod = "isConsoleLog";
    private static final String _isProguardMethod = "isProguard";
    private static final String _releaseDateMethod = "releaseDateMethod";
    private static final String _releaseTimeMethod = "releaseTimeMethod";

    private MethodChannel channel;

    private static final String TAG = "SysEnvConfigPlugin";

    public static void registerWith(BinaryMessenger messenger, Context context) {
        // Each call creates a new channel and handler. The Dart side must use this same channel
        // name for its calls to reach the handler.
        MethodChannel channel = new MethodChannel(messenger, "com.qw.flutter.plugins/env");
        EnvConfigPlugin plugin = new EnvConfigPlugin();
        channel.setMethodCallHandler(plugin);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (_serverEnvMethod.equals(call.method)) {
            result.success(0);
        } else if (_isConsoleLogMethod.equals(call.method)) {
            result.success(false);
        } else if (_isProguardMethod.equals(call.method)) {
            result.success(false);
        } else if (_releaseDateMethod.equals(call.method)){
            result.success("2023-04-27");
        } else if (_releaseTimeMethod.equals(call.method)){
            result.success("14:26:09");
        } else {
            result.notImplemented();
        }
    }
}
