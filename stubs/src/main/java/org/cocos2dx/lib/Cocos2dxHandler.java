/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHandler, which is not
 * served: a main-thread handler that shows the engine's dialogs (message what == 1).
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class Cocos2dxHandler extends Handler {
    public static final int HANDLER_SHOW_DIALOG = 1;

    private final WeakReference<Activity> mActivity;

    public Cocos2dxHandler(Activity activity) {
        // This stub binds the handler to the main looper whatever thread builds it, unlike
        // Cocos2d-x's own handler, which uses the looper of the thread that constructs it.
        super(Looper.getMainLooper());
        mActivity = new WeakReference<>(activity);
    }

    public static class DialogMessage {
        public String title;
        public String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (msg.what == HANDLER_SHOW_DIALOG && activity != null && msg.obj instanceof DialogMessage) {
            DialogMessage dialog = (DialogMessage) msg.obj;
            new AlertDialog.Builder(activity)
                    .setTitle(dialog.title)
                    .setMessage(dialog.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .create()
                    .show();
        }
    }
}
