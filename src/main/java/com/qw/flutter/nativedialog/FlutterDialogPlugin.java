/*
 * Bridges a Flutter method channel to native loading dialogs. Engine attach only stores the
 * binding; activity attach uses its messenger to build the channel and a DialogManager bound to
 * that activity. Show and hide calls for a tagged "http" dialog or for a single common dialog are
 * parsed here, given defaults and handed to DialogManager, and each is answered with a null
 * success. Activity detach, including detach for a configuration change, unhooks the handler and
 * dismisses every dialog; reattach builds a fresh channel and manager. DialogManager reports
 * back-button closes through onBackButtonCloseDialogEvent, which forwards the tag to Dart.
 */
package com.qw.flutter.nativedialog;

import android.app.Activity;

import io.flutter.Log;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class FlutterDialogPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    private static final String TAG = "FlutterDialogPlugin";
    /**
     * Set between engine attach and detach; activity attach needs its messenger to open the
     * channel.
     */
    private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;
    private MethodChannel channel;
    private DialogManager dialogManager;
    private static final String SHOW_HTTP_LOADING = "showHttpLoading";
    private static final String HIDE_HTTP_LOADING = "hideHttpLoading";
    
    private static final String SHOW_LOADING = "showLoading";
    private static final String HIDE_LOADING = "hideLoading";
    
    private static final String BACK_BUTTON_CLOSE_DIALOG_EVENT = "backButtonCloseDialogEvent";
    
    private static final String FIELD_MSG = "msg";
    private static final String FIELD_STYLE = "style";
    private static final String FIELD_TAG = "tag";
    private static final String FIELD_CAN_CANCEL = "canCancel";


    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        Log.i(TAG, "onAttachedToEngine");
        this.flutterPluginBinding = flutterPluginBinding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        Log.i(TAG, "onDetachedFromEngine");
        this.flutterPluginBinding = null;
    }
    
    
    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        Log.i(TAG, "onAttachedToActivity");
        // If the engine binding is gone, no channel or manager is created for this activity.
        if (flutterPluginBinding != null) {
            maybeStartListening(binding.getActivity(), flutterPluginBinding.getBinaryMessenger());
        }
    }
    
    @Override
    public void onDetachedFromActivityForConfigChanges() {
        Log.i(TAG, "onDetachedFromActivityForConfigChanges");
        // Detach and reattach for a configuration change reuse the full detach and attach paths,
        // so a rotation dismisses all dialogs and the new activity gets a new manager.
        onDetachedFromActivity();
    }
    
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        Log.i(TAG, "onReattachedToActivityForConfigChanges");
        onAttachedToActivity(binding);
    }
    
    @Override
    public void onDetachedFromActivity() {
        Log.i(TAG, "onDetachedFromActivity");
        stopListening();
    }
    
    private void maybeStartListening(Activity activity, BinaryMessenger messenger) {
        Log.i(TAG, "maybeStartListening()");
        // Tears down the previous handler and dialogs first, so a second attach never leaves
        // dialogs of the old activity on screen.
        stopListening();
        channel = new MethodChannel(messenger, "flutter_nativedialog_plugin");
        channel.setMethodCallHandler(this);
        // The manager gets the plugin itself so it can call onBackButtonCloseDialogEvent.
        dialogManager = new DialogManager(activity, this);
    }
    
    private void stopListening() {
        if (channel != null) {
            channel.setMethodCallHandler(null);
        }
        if (dialogManager != null) {
            dialogManager.dismissAll();
        }
    }
    
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if (SHOW_HTTP_LOADING.equals(call.method)) {
            // Defaults when an argument is absent: empty message, no tag, cancellable, style
            // "ThreeBounce".
            String msg = "";
            String tag = null;
            boolean canCancel = true;// 默认可以取消
            String style = "ThreeBounce";
            if (call.hasArgument(FIELD_MSG)) {
                msg = call.argument(FIELD_MSG);
            }
            if (call.hasArgument(FIELD_TAG)) {
                tag = call.argument(FIELD_TAG);
            }
            if (call.hasArgument(FIELD_CAN_CANCEL)) {
                // An explicit null canCancel also falls back to true through toBoolValue.
                canCancel = toBoolValue(call.argument(FIELD_CAN_CANCEL), true);
            }
            if (call.hasArgument(FIELD_STYLE)) {
                style = call.argument(FIELD_STYLE);
            }
            // Covers a style key that is present but null, which the hasArgument check lets
            // through.
            if (style == null) {
                style = "ThreeBounce";
            }
            // Without a tag nothing is shown, but the call still succeeds, so Dart gets no error.
            if (tag != null) {
                dialogManager.showHttpDialog(tag, msg, style, canCancel);
            }
            result.success(null);
        } else if (HIDE_HTTP_LOADING.equals(call.method)) {
            String tag = null;
            if (call.hasArgument(FIELD_TAG)) {
                tag = call.argument(FIELD_TAG);
            }
            if (tag != null) {
                dialogManager.dismissHttpDialog(tag);
            }
            result.success(null);
        } else if (SHOW_LOADING.equals(call.method)) {
            String msg = "";
            boolean canCancel = true;// 默认可以取消
            String style = "ThreeBounce";
            if (call.hasArgument(FIELD_MSG)) {
                msg = call.argument(FIELD_MSG);
            }
            if (call.hasArgument(FIELD_CAN_CANCEL)) {
                canCancel = toBoolValue(call.argument(FIELD_CAN_CANCEL), true);
            }
            if (call.hasArgument(FIELD_STYLE)) {
                style = call.argument(FIELD_STYLE);
            }
            if (style == null) {
                style = "ThreeBounce";
            }
            // The common dialog carries no tag, so a single hideLoading closes it.
            dialogManager.showCommonDialog(msg, style, canCancel);
            result.success(null);
        } else if (HIDE_LOADING.equals(call.method)) {
            dialogManager.dismissCommonDialog();
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
    
    /**
     * Unboxes without a null pointer exception: (null, true) returns true, and (false, true)
     * returns false.
     */
    private boolean toBoolValue(Boolean value, boolean defaultValue) {
        if (value == null) {
            return defaultValue;
        } else {
            return value;
        }
    }
    
    /**
     * Sends the closed dialog's tag as the argument of "backButtonCloseDialogEvent"; before the
     * channel exists the event is dropped.
     */
    public void onBackButtonCloseDialogEvent(String tag) {
        if (channel != null) {
            channel.invokeMethod(BACK_BUTTON_CLOSE_DIALOG_EVENT, tag);
        }
    }
}
