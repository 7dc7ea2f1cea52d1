/*
 * Tracks loading dialogs for the Flutter dialog plugin. HTTP dialogs are created and looked up by
 * tag in a map, and the common dialog is made once and reused. Dismissing an HTTP dialog drops it
 * from the map. A user cancel also drops it and tells the plugin, while the common dialog has no
 * cancel listener.
 */
package com.qw.flutter.nativedialog;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one LoadingDialog per http tag plus one common dialog, all on the given activity. A
 * cancelled http dialog is reported to the plugin with its tag.
 */
class DialogManager implements OnDialogCancelListener {
    private final Activity activity;
    private final FlutterDialogPlugin plugin;
    private final Map<String, LoadingDialog> httpDialogs = new HashMap<>();
    private LoadingDialog commonDialog;

    DialogManager(Activity activity, FlutterDialogPlugin plugin) {
        this.activity = activity;
        this.plugin = plugin;
    }

    void showHttpDialog(String tag, String msg, String style, boolean canCancel) {
        // A repeated tag reuses its dialog, so showing the same tag twice updates one dialog
        // instead of stacking two.
        LoadingDialog dialog = httpDialogs.get(tag);
        if (dialog == null) {
            dialog = new LoadingDialog(activity);
            httpDialogs.put(tag, dialog);
        }
        dialog.showLoadDialog(tag, msg, canCancel, style, this);
    }

    void dismissHttpDialog(String tag) {
        // Removing before dismissing means an unknown or already dismissed tag does nothing.
        LoadingDialog dialog = httpDialogs.remove(tag);
        if (dialog != null) {
            dialog.dismissLoadDialog(true);
        }
    }

    void showCommonDialog(String msg, String style, boolean canCancel) {
        if (commonDialog == null) {
            commonDialog = new LoadingDialog(activity);
        }
        // With a null tag and listener, cancelling the common dialog leaves the plugin unaware.
        commonDialog.showLoadDialog(null, msg, canCancel, style, null);
    }

    void dismissCommonDialog() {
        if (commonDialog != null) {
            // The instance is kept after dismissal, and the next showCommonDialog reuses it.
            commonDialog.dismissLoadDialog();
        }
    }

    void dismissAll() {
        for (LoadingDialog dialog : httpDialogs.values()) {
            dialog.dismissLoadDialog(true);
        }
        // Cleared after the loop, since removing entries inside a for-each over values would throw
        // ConcurrentModificationException.
        httpDialogs.clear();
        dismissCommonDialog();
    }

    @Override
    public void onCancel(String tag) {
        // Dropping the entry lets a later show with the same tag build a new dialog.
        httpDialogs.remove(tag);
        plugin.onBackButtonCloseDialogEvent(tag);
    }
}
