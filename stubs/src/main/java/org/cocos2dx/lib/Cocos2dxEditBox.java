/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxEditBox, which is not served.
 * The engine's native side opens and closes the input box through showNative/hideNative, which
 * hand over to the InputDelegate; what the user types comes back through onKeyboardInput,
 * onKeyboardConfirm and onKeyboardComplete, which pass it to the native side on the GL thread.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxEditBox {

    private static Cocos2dxEditBox sThis;

    private final Activity mActivity;
    private final InputDelegate mDelegate;

    public Cocos2dxEditBox(Activity activity, InputDelegate delegate) {
        mActivity = activity;
        mDelegate = delegate;
        delegate.init();
        sThis = this;
    }

    /** Called by the native side: opens the input box on the main thread. */
    public static void showNative(final String defaultValue, final int maxLength, final boolean isMultiline,
                                  final boolean confirmHold, final String confirmType, final String inputType) {
        final Cocos2dxEditBox box = sThis;
        if (box != null) {
            new Handler(Looper.getMainLooper()).post(() ->
                    box.mDelegate.show(defaultValue, maxLength, isMultiline, confirmHold, confirmType, inputType));
        }
    }

    /** Called by the native side: closes the input box on the main thread. */
    public static void hideNative() {
        final Cocos2dxEditBox box = sThis;
        if (box != null) {
            new Handler(Looper.getMainLooper()).post(box.mDelegate::hide);
        }
    }

    public static void onKeyboardInput(final String text) {
        Cocos2dxHelper.runOnGLThread(() -> onKeyboardInputNative(text));
    }

    public static void onKeyboardComplete(final String text) {
        Cocos2dxHelper.runOnGLThread(() -> onKeyboardCompleteNative(text));
    }

    public static void onKeyboardConfirm(final String text) {
        Cocos2dxHelper.runOnGLThread(() -> onKeyboardConfirmNative(text));
    }

    public static void release() {
        sThis = null;
    }

    private static native void onKeyboardInputNative(String text);

    private static native void onKeyboardCompleteNative(String text);

    private static native void onKeyboardConfirmNative(String text);
}
