/*
 * Robolectric shadow of the Cocos engine stand-in's org.cocos2dx.lib.Cocos2dxEditBox (not part of
 * the app, not a test): its native functions, which are not here. They record what the user typed
 * into the engine's input box (CocosEngine.received).
 */
package com.dorratro.gameplugin.host;

import org.cocos2dx.lib.Cocos2dxEditBox;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Cocos2dxEditBox.class, isInAndroidSdk = false)
public class ShadowCocos2dxEditBox {

    @Implementation
    protected static void onKeyboardInputNative(String text) {
        CocosEngine.record("keyboard input " + text);
    }

    @Implementation
    protected static void onKeyboardCompleteNative(String text) {
        CocosEngine.record("keyboard complete " + text);
    }

    @Implementation
    protected static void onKeyboardConfirmNative(String text) {
        CocosEngine.record("keyboard confirm " + text);
    }
}
