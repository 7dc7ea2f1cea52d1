/*
 * Interface through which a game page calls into the host: most members are host callbacks, while
 * runClientFunction and registerJsbModule are default methods built on the implementer's
 * getClientJsbModuleList. Modules are registered first, then each call is routed by module name,
 * second module name and method name down to a BaseMethod, and lookup misses come back as
 * RunClientFunctionFailResult codes rather than exceptions.
 */
package com.dorratro.tt.gamebaselib

import org.json.JSONException

interface IGameOperateJsbDelegate {
    fun getNetworkType(): String
    @Throws(JSONException::class)
    fun getRoomInfo(): String
    fun getMyUserInfo()
    fun showMicViews(shouldShow: Boolean)
    @Throws(JSONException::class)
    fun getSystemInfoSync(): String
    fun login(cpId:String,gameId: String)
    fun showToast(content: String)
    fun getCurrentUserInfo()
    fun setUserValidatedInfo(info: String)
    fun isFollowUsers(openIdList: String)
    fun followUser(openId: String)
    fun setModeInfo(modeInfo: String)
    fun getMyMicInfo(): String
    fun getMic()
    @Throws(JSONException::class)
    fun showUserInfoCard(info: String)
    fun onGameLoading(progress: Int)
    fun onGameAllReady()
    fun onReadyGame(gameInfo: String)
    fun onGameStart(gameInfo: String)
    fun setTalkEnable(canTalk: Boolean)
    fun setChattingBoxEnable(canChat: Boolean)
    fun reportGameResult(info: String)
    fun onJoinGame(gameInfo: String)
    fun startTransform()
    fun endTransform()
    fun keepTransform()
    fun getJsbDelegateParam(): String
    fun vibrate(duration: Int)
    fun onButtonClick(buttonId: Int)
    @Throws(InterruptedException::class)
    fun runClientFunction(moduleName: String, secondModuleName: String, methodName: String, param: String, callbackId: Int): RunClientFunctionResult {
        log("runClientFunction moduleName:$moduleName, secondModuleName:$secondModuleName, methodName:$methodName, param:$param")
        // Find the module registered under both module names
        val module = getClientJsbModuleList().firstOrNull {
            it.getModuleName() == moduleName && it.getSecondModuleName() == secondModuleName
        }
        if (module == null) {
            val msg = "can not find this module. moduleName:$moduleName, secondModuleName:$secondModuleName"
            log(msg)
            // A module that is found may still return -5 for an unknown method.
            return RunClientFunctionFailResult(-4, msg)
        }
        // The delegate's own getJsbDelegateParam value is passed on, not anything supplied by the
        // caller.
        return module.runClientFunction(methodName, param, callbackId, getJsbDelegateParam())
    }
    fun savePathToAlbum(path: String)
    fun setPresenterRole(isPresenter: Boolean)
    fun setVoiceMode(info: String)
    fun log(content: String)
    fun loginV2(cpId:String,gameId:String)
    fun prepareV2T()
    fun onGameLoadSuccess()
    fun onGameLoadFail()
    fun onGameAllReadyV2()
    /**
     * Appends without a duplicate check; getClientJsbModuleList must return the same list instance
     * on every call, or registrations are lost.
     */
    fun registerJsbModule(module: BaseTGameJsbModule) {
        getClientJsbModuleList().add(module)
    }
    fun getClientJsbModuleList(): ArrayList<BaseTGameJsbModule>
}
