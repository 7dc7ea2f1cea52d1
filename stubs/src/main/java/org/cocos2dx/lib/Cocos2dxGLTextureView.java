/*
 * Plain stand-in for the Cocos2d-x engine's org.cocos2dx.lib.Cocos2dxGLTextureView, which is not
 * served: a plain View that draws nothing. It starts its renderer once it is attached to a parent
 * and resumed (the real view does so when its GL surface is created).
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLTextureView extends View {

    private Cocos2dxRenderer mRenderer;
    private boolean mStopHandleTouchAndKeyEvents;

    public Cocos2dxGLTextureView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
    }

    public void setCocos2dxRenderer(Cocos2dxRenderer renderer) {
        mRenderer = renderer;
    }

    public void onResume() {
        if (mRenderer != null && getParent() != null) {
            mRenderer.handleOnResume();
        }
    }

    public void onPause() {
        if (mRenderer != null) {
            mRenderer.handleOnPause();
        }
    }

    /** While true, the engine ignores touch and key events (an input box is open). */
    public void setStopHandleTouchAndKeyEvents(boolean stop) {
        mStopHandleTouchAndKeyEvents = stop;
    }

    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        return !mStopHandleTouchAndKeyEvents && super.onTouchEvent(event);
    }

    public void releaseSurface() {
        if (mRenderer != null) {
            mRenderer.handleOnPause();
        }
    }

    public void onDestroy(int version, boolean releaseRenderer) {
        if (releaseRenderer) {
            mRenderer = null;
        }
    }
}
