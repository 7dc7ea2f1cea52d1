/*
 * Lists the calls the host makes into the running game across the JSB bridge. The host reads the
 * engine's API levels and debug flag, then pushes login, room, user, mic, network and lifecycle
 * changes in as strings, numbers or flags.
 */
package com.dorratro.tt.gamebaselib

/**
 * The game engine's side of the JSB bridge: what the host tells the running game.
 */
interface IGameEngineJsbDelegate {
    fun getApiLevel(): Int
    fun getGpApiLevel(): Int
    val engineDebuggable: Boolean

    fun getMicResult(result: String)
    fun getMyUserInfoResult(info: String)
    fun getCurrentUserInfoResult(info: String)
    fun isFollowUsersResult(result: String)
    fun loginResult(info: String)
    fun loginV2Result(info: String)
    fun prepareV2TResult()
    fun roomInfoChange(info: String)
    fun userListChange(info: String)
    fun showTips(tipId: Int)
    fun showSwitchMode(show: Boolean)
    fun selfReady()
    fun selfJoin()
    fun updateButtonState(state: Int)
    fun autoJoinGame()
    fun goToReadyPage()
    fun onMyMicStatusChange(misStatusInfo: String)
    fun onUserTalkingChange(talkingInfo: String)
    fun startGame()
    /**
     * A generic call: two module names and a method name pick the target, the argument is one
     * string, and the reply comes back as a string.
     */
    fun invokeJsbFunction(moduleName: String, secondModuleName: String, methodName: String, param: String): String
    fun onHide()
    fun onShow()
    fun networkChange(info: String)
    fun changePermissions(info: String)
    fun playMagicExpresion(openId: String, magicId: Int): Boolean
    fun onTransformResult(result: String)
    fun onTransformFail(errCode: Int, errMsg: String)
}
