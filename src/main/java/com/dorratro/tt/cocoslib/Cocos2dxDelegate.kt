/*
 * Adapts the cocos2d-x engine to the host's game-engine delegate interface. create registers this
 * instance with Cocos2dxHelper and bumps a shared version counter, then builds a RelativeLayout
 * holding a GL texture view with a new renderer and inserts it into the host root view. resume,
 * pause and windowFocusChanged share the paused and hasFocus flags, and the engine resumes only
 * when both allow it. destroyView and destroy release shared engine state only if no later
 * instance has been created. create must run first, because the handler, layout and views it
 * builds are what the other methods use.
 */
package com.dorratro.tt.cocoslib

import android.app.Activity
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.os.Message
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout

import androidx.annotation.MainThread
import androidx.fragment.app.FragmentActivity

import com.dorratro.tt.cocoslib.support.anim.gl.texture.ShareGLThreadTextureView
import com.dorratro.tt.gamebaselib.IErrorListener
import com.dorratro.tt.gamebaselib.IGameEngineDelegate
import com.dorratro.tt.gamebaselib.ILaunchListener

import org.cocos2dx.lib.CanvasRenderingContext2DImpl
import org.cocos2dx.lib.Cocos2dxEditBox
import org.cocos2dx.lib.Cocos2dxEditText
import org.cocos2dx.lib.Cocos2dxGLTextureView
import org.cocos2dx.lib.Cocos2dxHandler
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxRenderer
import org.cocos2dx.lib.InputActionDelegate

class Cocos2dxDelegate(inputEditText: Cocos2dxEditText,
                       inputButton: Button,
                       inputBoxLayout: ViewGroup) : Cocos2dxHelper.Cocos2dxHelperListener, IGameEngineDelegate {

    private var mHandler: Cocos2dxHandler? = null
    private var mEditBox: Cocos2dxEditBox? = null
    /**
     * Read only when addSurfaceView builds the renderer, so it must be set before create to reach
     * the engine.
     */
    var mGameEngineInitializedListener: Cocos2dxRenderer.OnGameEngineInitializedListener? = null
    protected var mFrameLayout: RelativeLayout? = null
    /**
     * Starts true, and hasFocus starts false, so the engine resumes only after both resume() and a
     * focus gain.
     */
    private var paused: Boolean = true
    private var hasFocus: Boolean = false
    /**
     * Also published as Cocos2dxHelper.sCocos2DxGLTextureView; once destroyView or destroy nulls
     * it, the size getters return 0.
     */
    private var mGLTextureView: Cocos2dxGLTextureView? = null

    private val TAG = Cocos2dxDelegate::class.java.simpleName

    /**
     * Held from construction until destroyView clears them; init dereferences them with !!, so a
     * create after destroyView throws NullPointerException.
     */
    private var mInputEditText: Cocos2dxEditText? = null
    private var mInputButton: Button? = null
    private var mInputBoxLayout: ViewGroup? = null

    /**
     * Snapshot of the global counter taken at create; e.g. A creates and gets 1, then B creates
     * and gets 2; A's destroy sees 1 < 2 and skips the release, while B's sees 2 >= 2 and
     * releases.
     */
    private var mActivityVersion: Int = 0

    override var onIErrorListener: IErrorListener? = null
    override var onILaunchListener: ILaunchListener? = null

    init {
        this.mInputEditText = inputEditText
        this.mInputButton = inputButton
        this.mInputBoxLayout = inputBoxLayout
    }

    @MainThread
    override fun create(activity: FragmentActivity, rootView: ViewGroup, url: String, gameId: String, cpId: String, savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate: $this, savedInstanceState: $savedInstanceState")

        // Incremented before the snapshot, so this instance holds the newest version.
        Cocos2dxHelper.sActivityVersion++
        mActivityVersion = Cocos2dxHelper.sActivityVersion
        Cocos2dxHelper.changeGameRootPath(url, gameId, cpId)
        Cocos2dxHelper.init(activity, this)
        mHandler = Cocos2dxHandler(activity)
        CanvasRenderingContext2DImpl.init(activity)
        init(activity, rootView)
        // ADJUST_RESIZE resizes the window when the soft keyboard appears, and the hardware volume
        // keys then control the music stream.
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        activity.volumeControlStream = AudioManager.STREAM_MUSIC
    }

    /**
     * Creates the layout first because addSurfaceView adds into it; index 0 places it under the
     * root's other children.
     */
    private fun init(activity: FragmentActivity, rootView: ViewGroup) {
        val frameLayoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mFrameLayout = RelativeLayout(activity)
        mFrameLayout?.layoutParams = frameLayoutParams

        addSurfaceView(activity)
        mEditBox = Cocos2dxEditBox(activity, InputActionDelegate.buildAndroidDelegate(activity, mInputEditText!!, mInputButton!!, mInputBoxLayout!!))

        rootView.addView(mFrameLayout, 0)
    }


    /**
     * Removes any view already holding the texture-view id, then creates a new view, publishes it,
     * and attaches a fresh renderer carrying the current init listener.
     */
    private fun addSurfaceView(activity: FragmentActivity): Cocos2dxRenderer {
        // Drop a texture view left over from an earlier setup before adding a new one
        val v = mFrameLayout?.findViewById<View>(R.id.cocos_gl_texture_view)
        if (v != null) {
            mFrameLayout?.removeView(v)
        }
        mGLTextureView = onCreateView(activity)
        Cocos2dxHelper.sCocos2DxGLTextureView = mGLTextureView
        val renderer = Cocos2dxRenderer()
        renderer.setOnGameEngineInitializedListener(mGameEngineInitializedListener)
        mGLTextureView?.setCocos2dxRenderer(renderer)
        mFrameLayout?.addView(mGLTextureView)

        return renderer
    }

    private fun onCreateView(activity: FragmentActivity): Cocos2dxGLTextureView {
        val glSurfaceView = Cocos2dxGLTextureView(activity)
        glSurfaceView.id = R.id.cocos_gl_texture_view
        return glSurfaceView
    }

    /**
     * Applied on the UI thread; does nothing once the view is released.
     */
    override fun setKeepScreenOn(activity: Activity, b: Boolean) {
        activity.runOnUiThread { mGLTextureView?.setKeepScreenOn(b) }
    }


    /**
     * Posted to the handler as HANDLER_SHOW_DIALOG; dropped silently if create has not run.
     */
    override fun showDialog(pTitle: String?, pMessage: String?) {
        val message = Message()
        message.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG
        message.obj = Cocos2dxHandler.DialogMessage(pTitle, pMessage)
        mHandler?.sendMessage(message)
    }


    /**
     * Null runnables are ignored; all others are queued to the shared GL thread.
     */
    override fun runOnGLThread(runnable: Runnable?) {
        if (runnable != null) {
            ShareGLThreadTextureView.addToGlThread(runnable)
        }
    }

    /**
     * Helper resume is gated on focus, while the texture view always resumes.
     */
    @MainThread
    override fun resume() {
        Log.d(TAG, "onResume()")
        paused = false
        resumeIfHasFocus()
        mGLTextureView?.onResume()
    }

    /**
     * e.g. resume() with hasFocus false leaves the helper paused, and a later
     * windowFocusChanged(true) resumes it.
     */
    private fun resumeIfHasFocus() {
        if (hasFocus && !paused) {
            Cocos2dxHelper.onResume()
        }
    }

    /**
     * Pauses unconditionally, with no focus check.
     */
    @MainThread
    override fun pause() {
        Log.d(TAG, "onPause()")
        paused = true
        Cocos2dxHelper.onPause()
        mGLTextureView?.onPause()
    }

    override fun start(activity: FragmentActivity) {
    }

    override fun stop(activity: FragmentActivity) {
    }

    /**
     * Always detaches the view, but releases the canvas and surface only for the newest version;
     * the references are then dropped.
     */
    override fun destroyView() {
        Log.i(TAG, "destroyView: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}")
        mGLTextureView?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
                CanvasRenderingContext2DImpl.destroy()
                it.releaseSurface()
            }
        }
        mGLTextureView = null
        mInputEditText = null
        mInputButton = null
        mInputBoxLayout = null
    }

    /**
     * isDestroy makes this run at most once.
     */
    override fun destroy() {
        if (isDestroy) {
            return
        }
        isDestroy = true
        Log.d(TAG, "onDestroy: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}")
        // Only the newest instance releases the shared engine state
        if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
            CanvasRenderingContext2DImpl.destroy()
            Cocos2dxHelper.release(mActivityVersion)
            Cocos2dxEditBox.release()
            mGLTextureView?.let {
                it.onDestroy(mActivityVersion, true)
                it.onResume()
                (it.parent as? ViewGroup)?.removeView(it)
            }
        }
        // Cleared even when an older instance skipped the release.
        mGLTextureView = null
    }


    override fun requestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

    /**
     * Forwarded to every listener Cocos2dxHelper currently returns, in its order.
     */
    override fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        for (listener in Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun saveInstanceState(outState: Bundle) {

    }

    /**
     * Losing focus does not pause the engine; only pause() does.
     */
    override fun windowFocusChanged(hasFocus: Boolean) {
        Log.d(TAG, "onWindowFocusChanged() hasFocus=$hasFocus")
        this.hasFocus = hasFocus
        resumeIfHasFocus()
    }

    override fun getGameViewHeight(): Int {
        return mGLTextureView?.height ?: 0
    }

    override fun getGameViewWidth(): Int {
        return mGLTextureView?.width ?: 0
    }

    override fun backPress(activity: FragmentActivity): Boolean {
        return false
    }

    /**
     * Set once and never reset; only destroy checks it.
     */
    private var isDestroy = false
}
