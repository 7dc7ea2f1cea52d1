/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxHelper, which is not served.
 * It keeps the engine's process-wide state: the host activity and its listener, the current game
 * (its root path and ids), the writable path, the GL view, and whether the engine runs; work for
 * the GL thread goes to the listener. It draws nothing and runs no game script.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {

    /** What the engine asks of its host. */
    public interface Cocos2dxHelperListener {
        void showDialog(String pTitle, String pMessage);

        void runOnGLThread(Runnable runnable);

        void setKeepScreenOn(Activity activity, boolean value);
    }

    /** Bumped by each host that creates the engine view; the newest one owns shared resources. */
    public static int sActivityVersion = 0;
    /** The engine's GL view. */
    public static Cocos2dxGLTextureView sCocos2DxGLTextureView;

    private static final Set<PreferenceManager.OnActivityResultListener> onActivityResultListeners = new LinkedHashSet<>();
    private static Activity sActivity;
    private static Cocos2dxHelperListener sCocos2dxHelperListener;
    private static String sWritablePath = "";
    private static String sGameRootPath = "";
    private static GameInfo sCurrentGameInfo;
    private static boolean sActivityVisible;
    private static boolean sLogOutputEnable = true;

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        sActivity = activity;
        sCocos2dxHelperListener = listener;
    }

    /** The engine's writable folder (local storage, downloads of the game). */
    public static void setWritablePath(String path) {
        sWritablePath = path;
    }

    /** The game the engine runs next: its package folder and ids. */
    public static void changeGameRootPath(String path, String gameId, String cpId) {
        sGameRootPath = path;
        sCurrentGameInfo = new GameInfo(gameId, cpId);
    }

    /** The game set by changeGameRootPath, or null before any or after release. */
    public static GameInfo getCurrentGameInfo() {
        return sCurrentGameInfo;
    }

    public static void onResume() {
        sActivityVisible = true;
    }

    public static void onPause() {
        sActivityVisible = false;
    }

    /** Releases the engine's host state, if version is the newest host's. */
    public static void release(int version) {
        if (version < sActivityVersion) {
            return;
        }
        sActivity = null;
        sCocos2dxHelperListener = null;
        sCocos2DxGLTextureView = null;
        sCurrentGameInfo = null;
        sGameRootPath = "";
        sActivityVisible = false;
        onActivityResultListeners.clear();
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return onActivityResultListeners;
    }

    /** Queues runnable on the GL thread through the host; dropped when no host is set. */
    public static void runOnGLThread(Runnable runnable) {
        Cocos2dxHelperListener listener = sCocos2dxHelperListener;
        if (listener != null) {
            listener.runOnGLThread(runnable);
        }
    }

    public static void setLogOutputEnable(boolean enable) {
        sLogOutputEnable = enable;
    }

    /** Whether the engine library was built debuggable; the stand-in is a release build. */
    public static boolean debuggable() {
        return false;
    }
}
