/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxRenderer, which is not
 * served. It renders nothing: the first time its view resumes it initialises the engine on the GL
 * thread, which tells the OnGameEngineInitializedListener once.
 */
package org.cocos2dx.lib;

public class Cocos2dxRenderer {

    public interface OnGameEngineInitializedListener {
        void onGameEngineInitialized();
    }

    private OnGameEngineInitializedListener mListener;
    private boolean mInitialized;
    private boolean mRunning;

    public void setOnGameEngineInitializedListener(OnGameEngineInitializedListener listener) {
        mListener = listener;
    }

    void handleOnResume() {
        mRunning = true;
        if (mInitialized) {
            return;
        }
        mInitialized = true;
        Cocos2dxHelper.runOnGLThread(() -> {
            OnGameEngineInitializedListener listener = mListener;
            if (listener != null) {
                listener.onGameEngineInitialized();
            }
        });
    }

    void handleOnPause() {
        mRunning = false;
    }
}
