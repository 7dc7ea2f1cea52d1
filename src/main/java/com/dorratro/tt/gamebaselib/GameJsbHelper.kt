/*
 * Bridges two sides of a game integration: every @JvmStatic forwarding method passes the call to
 * the operate delegate, and every non-annotated forwarding method passes it to the engine
 * delegate. Both delegates live in mutable fields on this singleton and are shared by all callers.
 * While a delegate is unset, each call aimed at it does nothing, and calls that return a value
 * fall back to false, "", "{}" or a -3 failure result. The engine delegate should be registered
 * before engine-bound calls are expected to take effect, and removeGameJsbDelegate cuts off both
 * directions at once. invokeJsbFunction is the one asynchronous path: it may hand its work to
 * createRunEnvironment and reports the outcome through LiveData.
 */
package com.dorratro.tt.gamebaselib

import androidx.lifecycle.MutableLiveData
import org.json.JSONObject

object GameJsbHelper {

    var jsbBuiltinFilePath = ""
        @JvmStatic get

    /**
     * Overwritten on every setGameEngineJsbDelegate call, including calls that pass a null
     * delegate.
     */
    var engineType = 0

    /**
     * Copied from the delegate once at registration and not refreshed afterwards; becomes false
     * when the delegate is null.
     */
    var engineDebuggable = false

    /**
     * Private so it is only reached through setTTJSFilePath and getTTJSFilePath.
     */
    private var ttJSFilePath = ""

    /**
     * Written both by setEngineApiLevel and by setGameEngineJsbDelegate, so the later call wins:
     * setEngineApiLevel(3, 2) followed by setGameEngineJsbDelegate(type, null) leaves 0.
     */
    var engineApiLevel = 0

    var mGpApiLevel = 0

    private var gameOperateJsbDelegate: IGameOperateJsbDelegate? = null

    private var gameEngineJsbDelegate: IGameEngineJsbDelegate? = null

    /**
     * Optional sink; only runClientFunction and invokeJsbFunction write to it.
     */
    var log: ((logStr:String) -> Unit)? = null

    /**
     * invokeJsbFunction passes its work block here instead of running it itself, so this function
     * decides whether, when and on which thread the block runs.
     */
    var createRunEnvironment: (((() -> Unit))-> Unit)? = null

    fun setEngineApiLevel(apiLevel:Int, gpApiLevel: Int) {
        engineApiLevel = apiLevel
        mGpApiLevel = gpApiLevel
    }

    fun setGameEngineJsbDelegate(engineType:Int, gameEngineJsbDelegate: IGameEngineJsbDelegate?) {
        this.engineType = engineType
        this.gameEngineJsbDelegate = gameEngineJsbDelegate
        // The three values below are a snapshot taken from the delegate at this moment; later
        // changes inside the delegate are not picked up.
        this.engineDebuggable = gameEngineJsbDelegate?.engineDebuggable ?: false
        this.engineApiLevel = gameEngineJsbDelegate?.getApiLevel() ?: 0
        this.mGpApiLevel = gameEngineJsbDelegate?.getGpApiLevel() ?: 0
    }

    fun setGameOperateJsbDelegate(gameOperateJsbDelegate: IGameOperateJsbDelegate?) {
        this.gameOperateJsbDelegate = gameOperateJsbDelegate
    }

    /**
     * engineType, engineDebuggable and both API levels keep their last values after removal.
     */
    fun removeGameJsbDelegate() {
        gameOperateJsbDelegate = null
        gameEngineJsbDelegate = null
    }

    fun networkChange(info:String) {
        gameEngineJsbDelegate?.networkChange(info)
    }

    fun changePermissions(info:String) {
        gameEngineJsbDelegate?.changePermissions(info)
    }

    fun goToReadyPage() {
        gameEngineJsbDelegate?.goToReadyPage()
    }

    /**
     * Returns whichever of the two setters ran last.
     */
    @JvmStatic
    fun getApiLevel():Int {
        return engineApiLevel
    }

    @JvmStatic
    fun getGpApiLevel():Int {
        return mGpApiLevel
    }

    fun loginResult(info:String) {
        gameEngineJsbDelegate?.loginResult(info)
    }

    fun autoJoinGame() {
        gameEngineJsbDelegate?.autoJoinGame()
    }

    fun getCurrentUserInfoResult(info:String) {
        gameEngineJsbDelegate?.getCurrentUserInfoResult(info)
    }

    fun getMicResult(result:String) {
        gameEngineJsbDelegate?.getMicResult(result)
    }

    fun onShow() {
        gameEngineJsbDelegate?.onShow()
    }

    fun onHide() {
        gameEngineJsbDelegate?.onHide()
    }

    fun onUserTalkingChange(talkingInfo:String) {
        gameEngineJsbDelegate?.onUserTalkingChange(talkingInfo)
    }


    fun playMagicExpresion(openId:String, magicId:Int):Boolean {
        // A missing engine delegate reads as false, the same as a delegate that declined.
        return gameEngineJsbDelegate?.playMagicExpresion(openId, magicId) ?: false
    }

    @JvmStatic
    fun vibrate(duration:Int) {
        gameOperateJsbDelegate?.vibrate(duration)
    }

    @JvmStatic
    fun getNetworkType():String {
        // An empty string stands for "no delegate" and cannot be told apart from a delegate that
        // itself returned an empty string.
        return gameOperateJsbDelegate?.getNetworkType() ?: ""
    }

    @JvmStatic
    fun onGameLoadFail() {
        gameOperateJsbDelegate?.onGameLoadFail()
    }

    @JvmStatic
    fun onGameLoading(progress:Int) {
        gameOperateJsbDelegate?.onGameLoading(progress)
    }

    @JvmStatic
    fun onGameAllReady() {
        gameOperateJsbDelegate?.onGameAllReady()
    }

    @JvmStatic
    fun onGameLoadSuccess() {
        gameOperateJsbDelegate?.onGameLoadSuccess()
    }

    /**
     * 获取发言麦序
     */
    @JvmStatic
    fun getMic() {
        gameOperateJsbDelegate?.getMic()
    }

    /**
     * 进入游戏房间
     */
    @JvmStatic
    fun onJoinGame(gameInfo: String) {
        gameOperateJsbDelegate?.onJoinGame(gameInfo)
    }

    /**
     * 游戏房间内点击准备
     */
    @JvmStatic
    fun onReadyGame(gameInfo: String) {
        gameOperateJsbDelegate?.onReadyGame(gameInfo)
    }

    /**
     * 游戏开始
     */
    @JvmStatic
    fun onGameStart(gameInfo: String) {
        gameOperateJsbDelegate?.onGameStart(gameInfo)
    }

    @JvmStatic
    fun reportGameResult(info:String) {
        gameOperateJsbDelegate?.reportGameResult(info)
    }

    fun selfJoin() {
        gameEngineJsbDelegate?.selfJoin()
    }

    fun selfReady() {
        gameEngineJsbDelegate?.selfReady()
    }

    fun startGame() {
        gameEngineJsbDelegate?.startGame()
    }

    @JvmStatic
    fun setPresenterRole(isPresenter:Boolean) {
        gameOperateJsbDelegate?.setPresenterRole(isPresenter)
    }

    @JvmStatic
    fun getSystemInfoSync():String {
        return gameOperateJsbDelegate?.getSystemInfoSync() ?: ""
    }

    @JvmStatic
    fun login(cpId:String, gameId:String) {
        gameOperateJsbDelegate?.login(cpId, gameId)
    }

    @JvmStatic
    fun getCurrentUserInfo() {
        gameOperateJsbDelegate?.getCurrentUserInfo()
    }

    @JvmStatic
    fun setUserValidatedInfo(info:String) {
        gameOperateJsbDelegate?.setUserValidatedInfo(info)
    }

    @JvmStatic
    fun showToast(content:String) {
        gameOperateJsbDelegate?.showToast(content)
    }

    @JvmStatic
    fun getMyMicInfo():String {
        return gameOperateJsbDelegate?.getMyMicInfo() ?: ""
    }

    fun isFollowUsersResult(result:String) {
        gameEngineJsbDelegate?.isFollowUsersResult(result)
    }

    @JvmStatic
    fun setTalkEnable(canTalk:Boolean) {
        gameOperateJsbDelegate?.setTalkEnable(canTalk)
    }

    @JvmStatic
    fun setVoiceMode(info:String) {
        gameOperateJsbDelegate?.setVoiceMode(info)
    }

    @JvmStatic
    fun showUserInfoCard(info:String) {
        gameOperateJsbDelegate?.showUserInfoCard(info)
    }

    @JvmStatic
    fun setChattingBoxEnable(canChat:Boolean) {
        gameOperateJsbDelegate?.setChattingBoxEnable(canChat)
    }

    @JvmStatic
    fun savePathToAlbum(path:String) {
        gameOperateJsbDelegate?.savePathToAlbum(path)
    }

    @JvmStatic
    fun getRoomInfo():String {
        // Defaults to "{}" rather than "", so a caller that parses the result as a JSON object
        // still gets a parseable empty object.
        return gameOperateJsbDelegate?.getRoomInfo() ?: "{}"
    }

    @JvmStatic
    fun showMicViews(shouldShow:Boolean) {
        gameOperateJsbDelegate?.showMicViews(shouldShow)
    }

    @JvmStatic
    fun followUser(openId:String) {
        gameOperateJsbDelegate?.followUser(openId)
    }

    @JvmStatic
    fun isFollowUsers(openIdList:String) {
        gameOperateJsbDelegate?.isFollowUsers(openIdList)
    }

    fun setTTJSFilePath(ttJSFilePath:String) {
        // Assigns through the object name, which targets the same field as this.ttJSFilePath
        // would.
        GameJsbHelper.ttJSFilePath = ttJSFilePath
    }

    @JvmStatic
    fun getTTJSFilePath():String {
        return ttJSFilePath
    }

    @JvmStatic
    fun loginV2(cpId:String, gameId:String) {
        gameOperateJsbDelegate?.loginV2(cpId, gameId)
    }

    fun loginV2Result(info:String) {
        gameEngineJsbDelegate?.loginV2Result(info)
    }

    @JvmStatic
    fun getMyUserInfo() {
        gameOperateJsbDelegate?.getMyUserInfo()
    }

    fun getMyUserInfoResult(info:String) {
        gameEngineJsbDelegate?.getMyUserInfoResult(info)
    }

    @JvmStatic
    fun onGameAllReadyV2() {
        gameOperateJsbDelegate?.onGameAllReadyV2()
    }

    @JvmStatic
    fun onButtonClick(buttonId:Int) {
        gameOperateJsbDelegate?.onButtonClick(buttonId)
    }

    fun updateButtonState(state:Int) {
        gameEngineJsbDelegate?.updateButtonState(state)
    }

    fun roomInfoChange(info:String) {
        gameEngineJsbDelegate?.roomInfoChange(info)
    }

    @JvmStatic
    fun setModeInfo(modeInfo:String) {
        gameOperateJsbDelegate?.setModeInfo(modeInfo)
    }

    fun showSwitchMode(isShow:Boolean) {
        gameEngineJsbDelegate?.showSwitchMode(isShow)
    }

    fun userListChange(info:String) {
        gameEngineJsbDelegate?.userListChange(info)
    }

    fun showTips(tipId:Int) {
        gameEngineJsbDelegate?.showTips(tipId)
    }

    @JvmStatic
    fun prepareV2T() {
        gameOperateJsbDelegate?.prepareV2T()
    }

    fun prepareV2TResult() {
        gameEngineJsbDelegate?.prepareV2TResult()
    }

    @JvmStatic
    fun startTransform() {
        gameOperateJsbDelegate?.startTransform()
    }

    @JvmStatic
    fun endTransform() {
        gameOperateJsbDelegate?.endTransform()
    }

    @JvmStatic
    fun keepTransform() {
        gameOperateJsbDelegate?.keepTransform()
    }

    fun onTransformResult(result:String) {
        gameEngineJsbDelegate?.onTransformResult(result)
    }

    fun onTransformFail(errCode:Int, errMsg:String) {
        gameEngineJsbDelegate?.onTransformFail(errCode, errMsg)
    }

    fun onMyMicStatusChange(misStatusInfo:String) {
        gameEngineJsbDelegate?.onMyMicStatusChange(misStatusInfo)
    }

    /**
     * 运行
     */
    @JvmStatic
    fun runClientFunction(moduleName: String, secondModuleName: String, methodName: String, param: String, callbackId:Int): String? {
        // With no operate delegate, the caller still receives a JSON string, built from failure
        // code -3 and a message, instead of null.
        val runResult = gameOperateJsbDelegate?.runClientFunction(moduleName, secondModuleName, methodName, param, callbackId)
                ?: RunClientFunctionFailResult(-3, "can not find jsb delegate")
        val resultStr = runResult.toJSONString()
        // The same string is logged and then returned to the caller.
        log?.invoke("runClientFunctionResult: $resultStr")
        return resultStr
    }

    /**
     * 发起请求
     */
    fun invokeJsbFunction(
        moduleName: String,
        secondModuleName: String,
        methodName: String,
        param: String
    ): MutableLiveData<InvokeJsbFunctionResult> {
        log?.invoke(
            "ready invokeJsbFunction moduleName:$moduleName, " +
                    "secondModuleName:$secondModuleName, methodName:$methodName, param:$param"
        )
        // The LiveData is returned at once and filled later with postValue, so observers receive
        // the result on the main thread after the block has run. If createRunEnvironment never
        // runs the block, no value is ever posted.
        val returnValue = MutableLiveData<InvokeJsbFunctionResult>()
        val runBlock = {
            log?.invoke(
                "invokeJsbFunction moduleName:$moduleName, secondModuleName:$secondModuleName, methodName:$methodName, param:$param"
            )
            val runResult = gameEngineJsbDelegate?.invokeJsbFunction(moduleName, secondModuleName, methodName, param)
            log?.invoke("runResult: $runResult")
            if (null == runResult) {
                // An absent engine delegate or a null result is reported as failure with an empty
                // message.
                returnValue.postValue(InvokeJsbFunctionResult(false, ""))
            } else {
                try {
                    val dataJsonObject = JSONObject(runResult)
                    // A missing "code" defaults to -100 and is treated as failure.
                    // {"code":0,"result":"ok"} gives (true, "ok"); {"code":2,"errMsg":"x"} gives
                    // (false, "x"); "{}" gives (false, "") because optString returns an empty
                    // string for a missing key.
                    val resultCode = dataJsonObject.optInt("code", -100)
                    if (resultCode == 0) {
                        returnValue.postValue(InvokeJsbFunctionResult(true, dataJsonObject.optString("result")))
                    } else {
                        returnValue.postValue(InvokeJsbFunctionResult(false, dataJsonObject.optString("errMsg")))
                    }
                } catch (exp: Exception) {
                    // A result that is not a JSON object throws while parsing and is reported as
                    // failure with an empty message.
                    returnValue.postValue(InvokeJsbFunctionResult(false, ""))
                }

            }
        }

        // Reading the field into a local means the null check and the call use the same function,
        // even if the field is reassigned in between.
        val runEnvFunction = createRunEnvironment
        if (null != runEnvFunction) {
            runEnvFunction.invoke(runBlock);
        } else {
            // Without an environment hook, the block runs synchronously on the calling thread
            // before the LiveData is returned.
            runBlock.invoke()
        }

        return returnValue
    }

    fun invokeCallback(callbackId:Int, param: String) {
        // Wraps the id and payload into one JSON object with "callbackId" and "param" fields. For
        // example, id 5 with param "x" is sent as an object holding callbackId 5 and param "x".
        val data = JSONObject()
        data.put("callbackId", callbackId)
        data.put("param", param)
        val dataStr = data.toString()
        // Goes through the normal invokeJsbFunction path to CallbackModule.runCallback. The
        // returned LiveData is not kept, so whether the callback succeeded is not observed here.
        invokeJsbFunction("CallbackModule", "", "runCallback", dataStr)
    }

}
