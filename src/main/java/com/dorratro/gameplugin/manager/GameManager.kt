/*
 * Keeps one shared game session that links a Cocos game view to a Flutter platform view and to the
 * JS bridge in GameJsbHelper. init stores the application and delegate factory and resolves the
 * bundled script paths. startGame records the game path, pushes network state and creates the
 * delegate, but it starts the game only when a platform view is attached; otherwise it marks the
 * game paused. onPlatformViewAttached resumes a paused game, and onPlatformViewDispose turns a
 * started game back to paused. closeGame and onDetachedFromActivity stop the game and release the
 * delegate.
 */
package com.dorratro.gameplugin.manager

import android.app.Application

import com.dorratro.base.connectivity.IConnectivity
import com.dorratro.gameplugin.GameScope
import com.dorratro.gameplugin.platform.factory.CocosDelegateFactory
import com.dorratro.gameplugin.platform.view.Cocos2dxDelegate
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.gamebaselib.GameJsbHelper

import io.flutter.embedding.engine.plugins.FlutterPlugin

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

object GameManager {
    private const val myTag = "mini_game_manager"
    private const val PACKAGE = "gameplugin"
    /**
     * Holds a fixed default until init runs, then copyAsset replaces it with the path the Flutter
     * assets resolve.
     */
    var jsbAsset = "flutter_assets/packages/gameplugin/assets/js/cocos2d-jsb.js"
    var builtinAsset = ""
    var engineAsset = ""
    var innerJsAsset = ""
    private var mCocosDelegateFactory: CocosDelegateFactory? = null
    private var mApplication: Application? = null
    private var mConnectivity: IConnectivity? = null
    /**
     * Stores the attaching owner so a dispose from an older view cannot clear a newer attachment.
     */
    private var platformViewOwner: Any? = null
    private var attached = false
    private const val GAME_STATE_INIT = 0
    private const val GAME_STATE_PAUSE = 1
    private const val GAME_STATE_START = 2
    private const val GAME_STATE_STOP = 3
    private var mTextureDelegate: Cocos2dxDelegate? = null
    /**
     * Moves INIT to START or PAUSE via startGame, between START and PAUSE on view attach and
     * dispose, and to STOP on close.
     */
    private var mState = GAME_STATE_INIT
    private var mGamePath: String = ""

    /**
     * The default argument is read at each call, so without connectivity it sends false with
     * networkType "none", for example {"isConnected":false,"networkType":"none"}.
     */
    private fun networkChange(available: Boolean = mConnectivity?.isNetworkAvailable ?: false) {
        val newInfo = JSONObject()
        newInfo.put("isConnected", available)
        newInfo.put("networkType", mConnectivity?.networkDescription ?: "none")
        val networkInfoJson = newInfo.toString()
        GameJsbHelper.networkChange(networkInfoJson)
    }

    /**
     * Must run before setConnectivityListener and prepare, because both read the application or
     * the factory stored here.
     */
    fun init(application: Application, factory: CocosDelegateFactory, flutterAssets: FlutterPlugin.FlutterAssets) {
        LogUtils.i(myTag, "init")
        mApplication = application
        mCocosDelegateFactory = factory
        copyAsset(flutterAssets)
    }

    fun setConnectivityListener() {
        LogUtils.i(myTag, "setConnectivityListener")
        // Returns without registering anything if init has not supplied an application yet.
        val application: Application = mApplication ?: return
        // Registers only once, so repeated calls keep the first listener.
        if (mConnectivity == null) {
            val connectivity: IConnectivity = IConnectivity.buildConnectivity(application)
            connectivity.registerConnectivityCallback(mAvailableCallback)
            mConnectivity = connectivity
        }
    }

    /**
     * Kept as a single function instance so that releaseNetworkCallback unregisters the same
     * reference it registered.
     */
    private val mAvailableCallback = fun(available: Boolean) { networkChange(available) }

    fun getJsbBuiltinFilePath(): String {
        val builtin = "@assets/${builtinAsset}"
        LogUtils.i(myTag, "builtin path $builtin")
        return builtin
    }

    fun getNetworkType(): String {
        return mConnectivity?.networkDescription ?: "none"
    }

    fun getInnerJsFilePath(): String {
        val inner = "@assets/${innerJsAsset}"
        LogUtils.i(myTag, "inner js path $inner")
        return inner
    }

    private fun copyAsset(assets: FlutterPlugin.FlutterAssets) {
        jsbAsset = assets
            .getAssetFilePathBySubpath("assets/js/cocos2d-jsb.js", PACKAGE)
        builtinAsset = assets
            .getAssetFilePathBySubpath("assets/js/jsb-builtin.js", PACKAGE)
        engineAsset = assets
            .getAssetFilePathBySubpath("assets/js/jsb-engine.js", PACKAGE)
        innerJsAsset = assets
            .getAssetFilePathBySubpath("assets/js/tt-inner.js", PACKAGE)
        LogUtils.i(myTag, "init asset $jsbAsset, $builtinAsset, $engineAsset, $innerJsAsset")
    }


    fun changePermissions(info: String) {
        GameJsbHelper.changePermissions(info)
    }

    fun showTips(tipId: Int) = GameJsbHelper.showTips(tipId)

    fun setGameSdkState(state: Int) {
        GameJsbHelper.updateButtonState(state)
    }

    fun setShowSwitchMode(isShow: Boolean) {
        GameJsbHelper.showSwitchMode(isShow)
    }

    fun setModeInfo(info: String) {
        GameJsbHelper.roomInfoChange(info)
    }

    fun userListChange(info: String) {
        GameJsbHelper.userListChange(info)
    }

    /**
     * Creates the delegate lazily and reuses it. Returns false when no factory is set or the
     * factory yields null.
     */
    fun prepare(): Boolean {
        if (mTextureDelegate == null) {
            mTextureDelegate = mCocosDelegateFactory?.create()
            if (mTextureDelegate == null) {
                LogUtils.e(myTag, "prepare mTextureDelegate is null")
                return false
            }
        }
        return true
    }

    private val isPause: Boolean get() = (mState == GAME_STATE_PAUSE)
    private val isStop: Boolean get() = (mState == GAME_STATE_STOP)
    private val isStart: Boolean get() = (mState == GAME_STATE_START)

    /**
     * Resumes only from PAUSE, so attaching a view before any start, or after a close, starts
     * nothing.
     */
    private fun tryResumeGame() {
        LogUtils.i(myTag, "tryResumeGame state $mState")
        // 状态为暂停
        if (isPause) {
            GameScope.launch { startImpl() }
        }
    }

    /**
     * Stores the path before the attach check so that a later onPlatformViewAttached can start the
     * game from it. Returns false when the start is deferred.
     */
    suspend fun startGame(path: String): Boolean {
        LogUtils.i(myTag, "startGame $path; attached = $attached")
        mGamePath = path
        networkChange()
        prepare()
        if (!attached) {
            mState = GAME_STATE_PAUSE
            LogUtils.e(myTag, "startGame mState is GAME_STATE_PAUSE")
            return false
        }
        startImpl()
        return true
    }

    private suspend fun startImpl() {
        // Game info is read on the caller's context. The state change and the delegate call then
        // run on the main thread.
        val gameInfo = GameConfig.gameInfo
        withContext(Dispatchers.Main) {
            mState = GAME_STATE_START
            mTextureDelegate?.startOrResumeCocosGame(
                mGamePath,
                gameInfo.gameId.toString(),
                gameInfo.cpId.toString()
            )
        }
    }

    fun setInputText(text: String) {
        mTextureDelegate?.setInputText(text)
    }

    fun onSendButtonClick() {
        mTextureDelegate?.onSendButtonClick()
    }

    /**
     * Runs the close on the main dispatcher, the same one startImpl uses for delegate calls.
     */
    suspend fun closeGame(): Boolean = withContext(Dispatchers.Main) {
        return@withContext closeGameInternal()
    }

    /**
     * Sets STOP and clears the path so a later attach does not resume the game. The result is true
     * only if a delegate existed and was released.
     */
    private fun closeGameInternal(): Boolean {
        LogUtils.i(myTag, "closeGame")
        mGamePath = ""
        mState = GAME_STATE_STOP
        val result = releaseTexture()
        GameJsbHelper.setGameEngineJsbDelegate(0, null)
        LogUtils.i(myTag, "closeGame result $result")
        return result
    }

    private fun destroyGameView() {
        LogUtils.i(myTag, "destroyGameView")
        mTextureDelegate?.destroyView()
        mTextureDelegate = null
    }

    /**
     * Pauses, then destroys the view, then destroys the delegate. The inner return exits the whole
     * function with true; the elvis gives false when there is no delegate.
     */
    private fun releaseTexture(): Boolean {
        return mTextureDelegate?.let {
            it.pause()
            it.destroyView()
            it.destroy()
            mTextureDelegate = null
            return true
        } ?: false
    }

    private fun releaseNetworkCallback() {
        mConnectivity?.unregisterConnectivityCallback(mAvailableCallback)
        mConnectivity = null
    }

    fun onPlatformViewAttached(owner: Any) {
        LogUtils.i(myTag, "onPlatformViewAttached $owner")
        platformViewOwner = owner
        attached = true
        tryResumeGame()
    }

    /**
     * The owner is checked here and again inside the coroutine, because another view may attach
     * before the launched block runs.
     */
    fun onPlatformViewDispose(owner: Any) {
        LogUtils.i(myTag, "onPlatformViewDispose $owner")
        if (platformViewOwner != owner) {
            return
        }
        GameScope.launch {
            if (platformViewOwner != owner) {
                return@launch
            }
            platformViewOwner = null
            attached = false
            // Only a started game becomes paused, so the next attach resumes it. A stopped game
            // stays stopped.
            if (isStart) {
                mState = GAME_STATE_PAUSE
            }
        }
    }

    /**
     * Calls the close directly on the current thread rather than through closeGame's
     * main-dispatcher switch.
     */
    fun onDetachedFromActivity() {
        LogUtils.i(myTag, "onDetachedFromActivity")
        // 释放游戏相关资源
        closeGameInternal()
        // 释放初始化时传入的单例
        mCocosDelegateFactory = null
        // 释放网络监听
        releaseNetworkCallback()
    }
}
