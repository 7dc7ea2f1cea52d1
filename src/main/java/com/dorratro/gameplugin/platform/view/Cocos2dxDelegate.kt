/*
 * Hosts a Cocos2d-x game inside a given view group and forwards host lifecycle events to the
 * engine. startOrResumeCocosGame picks the JS file path and prepares a one-shot engine-initialized
 * listener. It then calls create, which builds the GL texture view and renderer and wires the
 * Flutter-backed input widgets, and resume, which starts rendering. The engine is resumed only
 * while the delegate is both unpaused and focused, so resume, pause and windowFocusChanged share
 * those two flags. A static version counter in Cocos2dxHelper marks the newest delegate, and
 * destroyView and destroy release shared rendering resources only while this instance still holds
 * that newest version.
 */
package com.dorratro.gameplugin.platform.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.dorratro.gameplugin.engine.CocosHelper
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.cocoslib.R
import com.dorratro.tt.cocoslib.support.anim.gl.texture.ShareGLThreadTextureView
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.IGameEngineJsbDelegate
import java.io.File
import org.cocos2dx.lib.CanvasRenderingContext2DImpl
import org.cocos2dx.lib.Cocos2dxEditBox
import org.cocos2dx.lib.Cocos2dxGLTextureView
import org.cocos2dx.lib.Cocos2dxHandler
import org.cocos2dx.lib.Cocos2dxHelper
import org.cocos2dx.lib.Cocos2dxRenderer
import org.cocos2dx.lib.InputActionDelegate

class Cocos2dxDelegate(
    private val activity: Activity,
    private val rootView: ViewGroup,
    private val gameEngineJsbDelegate: IGameEngineJsbDelegate
) :
    Cocos2dxHelper.Cocos2dxHelperListener {
    companion object {
        const val ENGINE_TYPE_COCOS = 0X1
        private const val myTag = "mini_game_cocos2dx_delegate"

    }

    private var mGLTextureView: Cocos2dxGLTextureView? = null
    /**
     * Starts true so a focus change before resume cannot resume the engine.
     */
    private var paused: Boolean = true
    private var hasFocus: Boolean = false
    private var isDestroy = false
    /**
     * Version this instance took from Cocos2dxHelper.sActivityVersion in create; it stays 0 until
     * then.
     */
    private var mActivityVersion = 0

    private var mHandler: Cocos2dxHandler? = null
    private var mGameEngineInitializedListener: Cocos2dxRenderer.OnGameEngineInitializedListener? =
        null

    private var editTextWidget: FlutterEditTextWidget? = null
    private var actionButton: FlutterActionButtonWidget? = null

    fun startOrResumeCocosGame(path: String, gameId: String, cpId: String) {
        GameJsbHelper.jsbBuiltinFilePath = GameManager.getJsbBuiltinFilePath()
        val knbFilePath = CocosHelper.ttJSFilePath
        // Prefer the JS file on disk; when it is missing, fall back to the inner JS path that
        // GameManager supplies.
        if (File(knbFilePath).exists()) {
            GameJsbHelper.setTTJSFilePath(knbFilePath)
        } else {
            val findAssetFilePath = GameManager.getInnerJsFilePath()
            LogUtils.i(myTag, "use asset inner js $findAssetFilePath")
            GameJsbHelper.setTTJSFilePath(findAssetFilePath)
        }
        // Must be assigned before create, because addSurfaceView hands this field to the renderer;
        // assigning it later would give the renderer null.
        mGameEngineInitializedListener =
            Cocos2dxRenderer.OnGameEngineInitializedListener {
                // Jsb work is routed through Cocos2dxHelper.runOnGLThread so that it runs on the
                // GL thread.
                GameJsbHelper.createRunEnvironment = { runnable ->
                    Cocos2dxHelper.runOnGLThread {
                        runnable()
                    }
                }
                GameJsbHelper.setGameEngineJsbDelegate(ENGINE_TYPE_COCOS, gameEngineJsbDelegate)
                // Clears only this field; the renderer keeps the reference it was given.
                mGameEngineInitializedListener = null
            }
        LogUtils.i("jswrapper", "----------------- startGame gameId: $gameId -----------------")
        create(
            path,
            gameId,
            cpId
        )
        resume()
    }

    private fun create(url: String, gameId: String, cpId: String) {
        LogUtils.d(myTag, "onCreate: $this")
        // Bump the shared counter and keep the result. For example, a first delegate gets 1 and a
        // second one created later gets 2, which marks the first as stale when it is destroyed.
        Cocos2dxHelper.sActivityVersion++
        mActivityVersion = Cocos2dxHelper.sActivityVersion
        Cocos2dxHelper.changeGameRootPath(url, gameId, cpId)
        Cocos2dxHelper.init(activity, this)
        mHandler = Cocos2dxHandler(activity)
        CanvasRenderingContext2DImpl.init(activity)
        addSurfaceView(activity)
        initEditText(activity)
    }

    /**
     * The Flutter-backed widgets are kept in fields so that setInputText and onSendButtonClick can
     * reach them later.
     */
    private fun initEditText(activity: Activity) {
        editTextWidget = FlutterEditTextWidget()
        actionButton = FlutterActionButtonWidget()
        val widget = InputActionDelegate(
            activity, FlutterRootWidget(),
            editTextWidget!!, actionButton!!
        )
        Cocos2dxEditBox(activity, widget)
    }

    /**
     * Does nothing until create has built the widget.
     */
    fun setInputText(text: String) {
        editTextWidget?.setText(text)
    }

    fun onSendButtonClick() {
        actionButton?.onTap()
    }

    private fun addSurfaceView(context: Context): Cocos2dxRenderer {
        // Remove any earlier texture view with the same id, so the root view holds one game view
        // at a time.
        val preView: View? = this.rootView.findViewById(R.id.cocos_gl_texture_view)
        if (null != preView) {
            this.rootView.removeView(preView)
        }
        mGLTextureView = onCreateView(context)
        Cocos2dxHelper.sCocos2DxGLTextureView = mGLTextureView
        val render = Cocos2dxRenderer()
        render.setOnGameEngineInitializedListener(mGameEngineInitializedListener)
        mGLTextureView!!.setCocos2dxRenderer(render)
        this.rootView.addView(mGLTextureView)
        return render
    }

    private fun onCreateView(context: Context): Cocos2dxGLTextureView {
        return Cocos2dxGLTextureView(context).apply {
            id = R.id.cocos_gl_texture_view
        }
    }

    override fun setKeepScreenOn(activity: Activity, value: Boolean) {
        activity.runOnUiThread { mGLTextureView?.keepScreenOn = value }
    }

    override fun showDialog(pTitle: String?, pMessage: String?) {
        val msg = Message()
        msg.what = Cocos2dxHandler.HANDLER_SHOW_DIALOG
        msg.obj = Cocos2dxHandler.DialogMessage(pTitle, pMessage)
        mHandler?.sendMessage(msg)
    }

    /**
     * Null runnables are dropped; the rest are queued on the shared GL thread.
     */
    override fun runOnGLThread(runnable: Runnable?) {
        if (runnable != null) {
            ShareGLThreadTextureView.addToGlThread(runnable)
        }
    }

    /** 请求权限回调*/
    fun requestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {}

    /** 返回事件拦截*/
    fun backPress(activity: FragmentActivity) = false

    fun resume() {
        LogUtils.d(myTag, "onResume()")
        // Cleared first so that resumeIfHasFocus can resume the engine when the window already has
        // focus.
        paused = false
        resumeIfHasFocus()
        mGLTextureView?.onResume()
    }

    fun pause() {
        LogUtils.d(myTag, "onPause()")
        paused = true
        Cocos2dxHelper.onPause()
        mGLTextureView?.onPause()
    }

    fun saveInstanceState(outState: Bundle) {}

    fun destroyView() {
        LogUtils.i(
            myTag,
            "destroyView: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}"
        )
        mGLTextureView?.let {
            val parent = it.parent
            (parent as? ViewGroup)?.removeView(it)

            // With versions A=1 and B=2, A's destroyView sees 1 < 2, so it only detaches its view
            // and leaves the canvas and surface to B.
            if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
                // 只有最新创建的实例才释放渲染资源
                CanvasRenderingContext2DImpl.destroy()
                it.releaseSurface()
            }
        }
        mGLTextureView = null
    }

    fun destroy() {
        // This guard turns repeated calls into no-ops.
        if (isDestroy) {
            return
        }
        isDestroy = true
        LogUtils.d(
            myTag,
            "onDestroy: $this, mActivityVersion:$mActivityVersion, sActivityVersion:${Cocos2dxHelper.sActivityVersion}"
        )
        // Same newest-version check as destroyView; an older instance skips engine release and
        // view removal and only drops its reference.
        if (mActivityVersion >= Cocos2dxHelper.sActivityVersion) {
            CanvasRenderingContext2DImpl.destroy()
            Cocos2dxHelper.release(mActivityVersion)
            mGLTextureView?.let {
                it.onDestroy(mActivityVersion, true)
                val parent = it.parent
                (parent as? ViewGroup)?.removeView(it)
            }
        }
        mGLTextureView = null
    }

    fun activityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to every listener registered with Cocos2dxHelper.
        for (listener in Cocos2dxHelper.getOnActivityResultListeners()) {
            listener.onActivityResult(requestCode, resultCode, data)
        }
    }

    fun stop(activity: FragmentActivity) {}
    fun start(activity: Activity) {}
    fun windowFocusChanged(hasFocus: Boolean) {
        LogUtils.d(myTag, "onWindowFocusChanged() hasFocus=$hasFocus")
        this.hasFocus = hasFocus
        resumeIfHasFocus()
    }

    private fun resumeIfHasFocus() {
        // The engine resumes only when both hold; for example, focus true with paused true does
        // nothing.
        if (hasFocus && !paused) {
            Cocos2dxHelper.onResume()
        }
    }

    fun getGameViewHeight(): Int {
        // Returns 0 when no view exists.
        return mGLTextureView?.height ?: 0
    }

    fun getGameViewWidth(): Int {
        return mGLTextureView?.width ?: 0
    }
}
