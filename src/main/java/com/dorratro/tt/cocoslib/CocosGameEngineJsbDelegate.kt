/*
 * Bridges the engine's JSB callback interface to native code. The companion initializer runs once,
 * when the class is first used: it touches TWebSocketNative, loads the cocos2djs library, and
 * turns engine logging on except on x86 devices. Most callbacks are external functions bound to
 * that library. Each constructor call stores its delegate in PostToMainHelper, so the most
 * recently built instance's delegate is the one used.
 */
package com.dorratro.tt.cocoslib

import com.dorratro.base.util.SystemHelper
import com.dorratro.tt.gamebaselib.IGameEngineJsbDelegate
import com.dorratro.tt.websockets.TWebSocketNative

import org.cocos2dx.lib.Cocos2dxHelper

class CocosGameEngineJsbDelegate(postToMainDelegate: IPostToMainDelegate) : IGameEngineJsbDelegate {

    companion object {
        init {
            // Make sure the websocket native side is initialized before the engine library loads
            TWebSocketNative
            System.loadLibrary("cocos2djs")
            // The x86 default can be overridden later through setLogOutputEnable.
            Cocos2dxHelper.setLogOutputEnable(!SystemHelper.Device.isX86())
        }

        /**
         * Calling this also triggers the companion initializer, so the library is loaded first.
         */
        fun setLogOutputEnable(enable: Boolean) {
            Cocos2dxHelper.setLogOutputEnable(enable)
        }
    }

    /**
     * Fixed values, not queried from the engine.
     */
    override fun getApiLevel(): Int {
        return 13
    }

    override fun getGpApiLevel(): Int {
        return 7
    }

    /**
     * Read once per instance, at construction.
     */
    override val engineDebuggable: Boolean = Cocos2dxHelper.debuggable()

    /**
     * These bodies live in cocos2djs, which the companion initializer loads before any instance
     * exists; a missing native symbol throws UnsatisfiedLinkError on first call.
     */
    external override fun getMicResult(result: String)
    external override fun getMyUserInfoResult(info: String)
    external override fun getCurrentUserInfoResult(info: String)
    external override fun isFollowUsersResult(result: String)
    external override fun loginResult(info: String)
    external override fun loginV2Result(info: String)
    external override fun prepareV2TResult()
    external override fun roomInfoChange(info: String)
    external override fun userListChange(info: String)
    external override fun showTips(tipId: Int)
    external override fun showSwitchMode(show: Boolean)
    external override fun selfReady()
    external override fun selfJoin()
    external override fun updateButtonState(state: Int)
    external override fun autoJoinGame()
    external override fun goToReadyPage()
    external override fun onMyMicStatusChange(misStatusInfo: String)
    external override fun onUserTalkingChange(talkingInfo: String)
    external override fun startGame()
    external override fun invokeJsbFunction(moduleName: String, secondModuleName: String, methodName: String, param: String): String
    external override fun onHide()
    external override fun onShow()
    external override fun networkChange(info: String)
    external override fun changePermissions(info: String)
    external override fun playMagicExpresion(openId: String, magicId: Int): Boolean
    external override fun onTransformResult(result: String)
    external override fun onTransformFail(errCode: Int, errMsg: String)

    /**
     * Overwrites the global delegate, replacing any set by an earlier instance.
     */
    init {
        PostToMainHelper.postToMainDelegate = postToMainDelegate
    }

}
