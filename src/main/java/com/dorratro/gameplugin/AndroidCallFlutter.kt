/*
 * Forwards calls from the Android side to Flutter over a MethodChannel, which init must set before
 * any call. Every call goes through callFlutter, which logs it and launches invokeMethod as a
 * coroutine in GameScope. Each reply arrives through a MethodResult subclass that only handles
 * success, so errors also reach the callback. Several methods reshape the reply map into a JSON
 * string before handing it to their callback; the rest send without waiting for a reply.
 */
package com.dorratro.gameplugin

import com.dorratro.gameplugin.engine.GameResult
import com.dorratro.gameplugin.manager.GameConfig
import com.dorratro.gameplugin.util.LogUtils
import io.flutter.plugin.common.MethodChannel
import org.json.JSONObject

object AndroidCallFlutter {

    private const val myTag = "mini_game_a2f"

    /**
     * Reading this before init has run throws UninitializedPropertyAccessException inside the
     * launched coroutine, not in the calling method.
     */
    lateinit var methodChannel: MethodChannel

    fun init(methodChannel: MethodChannel) {
        this.methodChannel = methodChannel
    }

    private fun callFlutter(
        method: String,
        arguments: Any? = null,
        callback: ((Any?) -> Unit)? = null
    ) {
        LogUtils.i(myTag, "call flutter method $method, $arguments")
        // GameScope's scope uses Dispatchers.Main, so callFlutter returns at once and the channel
        // call happens later on the main thread.
        GameScope.launch {
            methodChannel.invokeMethod(method, arguments, object : MethodResult(method) {
                override fun success(result: Any?) {
                    LogUtils.d(myTag, "call flutter method $method result $result")
                    // error and notImplemented arrive here too, as an error envelope.
                    callback?.invoke(result)
                }
            })
        }
    }

    fun getMyMicInfo(cb: (String) -> Unit) {
        callFlutter("getMyMicInfo") {
            // A null or non-map reply makes this cast throw, and cb is then never called.
            it as Map<*, *>
            cb(JSONObject(it).toString())
        }
    }


    fun showToast(content: String) {
        callFlutter("showToast", content)
    }

    fun setGameAllReady() {
        callFlutter("gameAllReady")
    }

    fun login(cpId: String, gameId: String, cb: (String) -> Unit) {
        // Non-numeric ids throw NumberFormatException here, before anything is sent to Flutter.
        callFlutter("login", listOf(cpId.toInt(), gameId.toInt())) {
            it as Map<*, *>
            // The entries of the reply's "result" map are copied and roomType is added, giving
            // {"ret":…,"msg":…,"result":{…,"roomType":…},"env":…}. If "result" is missing or not a
            // map, the inner object holds only roomType.
            val result = (it["result"] as? Map<String, *>)
            val jsonRet = JSONObject()
            result?.forEach { entry ->
                entry.run { jsonRet.put(key, value) }
            }
            jsonRet.put("roomType", GameConfig.roomType)
            val ret = JSONObject()
            ret.put("ret", it["ret"])
            ret.put("msg", it["msg"])
            ret.put("result", jsonRet)
            ret.put("env", GameConfig.environmentType)
            cb(ret.toString())
        }
    }

    fun isFollowUsers(openIdList: List<String>, cb: (String) -> Unit) {
        callFlutter("isFollowUsers", openIdList) {
            // The cast is unchecked, so key and value types are not verified here.
            it as Map<String, Any>
            LogUtils.i(myTag, "isFollowUsers result $it")
            // An empty reply, or the error envelope of a failed call, yields "" instead of a
            // success envelope.
            if (it.isEmpty() || it == GameResult.error(it["msg"].toString()).toMap()) {
                cb("")
            } else {
                // The whole reply map, not just one field, becomes the success payload.
                GameResult.success(it.toMutableMap()).toJson().apply {
                    cb(this)
                }
            }
        }
    }

    fun followUser(openId: String) {
        callFlutter("followUser", openId)
    }

    fun getMic(cb: (String) -> Unit) {
        callFlutter("getMic") {
            it as Map<*, *>
            cb(JSONObject(it).toString())
        }
    }

    fun selfMuteMic(enable: Boolean) {
        callFlutter("setMyMicEnable", enable)
    }

    fun switchVoiceMode(mode: Int, openIds: List<Any> = emptyList()) {
        // Flutter receives {"mode": mode, "openIdList": openIds}, and the list is empty when no
        // ids are given.
        callFlutter("setVoiceMode", mapOf(MODE_KEY to mode, OPEN_ID_LIST_KEY to openIds))
    }


    fun showUserCard(openId: String) {
        callFlutter("showCard", openId)
    }

    fun notifyGameLoadingProgress(progress: Float) {
        callFlutter("setGameLoadProgress", progress)
    }

    fun notifyGameEvent(map: Map<String, Any>) {
        callFlutter("onGameEventNotify", map)
    }

    fun sdkButtonClicked(id: Int) {
        callFlutter("sdkButtonClicked", id)
    }

    fun setModeInfo(info: String) {
        callFlutter("setExtRoomInfo", info)
    }

    fun tokenError(ret: Int, msg: String) {
        // The arguments go out as a two-item list [ret, msg], not as a map.
        callFlutter("tokenError", listOf(ret, msg))
    }

    fun onGameLoading(progress: Double) {
        callFlutter("onGameLoading", progress)
    }

    fun onGameStart() {
        callFlutter("onGameStart")
    }

    fun onGameLoadSuccess() {
        callFlutter("onGameLoadSuccess")
    }

    fun onGameLoadFail() {
        callFlutter("onGameLoadFail")
    }

    fun onGameExit() {
        callFlutter("onGameExit")
    }

    fun onGameJoinFail() {
        callFlutter("onGameJoinFail")
    }

    fun showInputContainer() {
        callFlutter("showInputContainer")
    }

    fun hideInputContainer() {
        callFlutter("hideInputContainer")
    }

    fun showInputActionButton() {
        callFlutter("showInputActionButton")
    }

    fun hideInputActionButton() {
        callFlutter("hideInputActionButton")
    }

    fun setActionButtonText(text: String) {
        callFlutter("setActionButtonText", text)
    }

    fun showInputMethod() {
        callFlutter("showInputMethod")
    }

    fun hideInputMethod() {
        callFlutter("hideInputMethod")
    }

    fun setInputContent(
        defaultValue: String,
        maxLength: Int,
        isMultiline: Boolean,
        confirmHold: Boolean,
        inputType: String
    ) {
        callFlutter(
            "setInputContent", mapOf(
                "defaultValue" to defaultValue,
                "maxLength" to maxLength,
                "isMultiline" to isMultiline,
                "confirmHold" to confirmHold,
                "inputType" to inputType
            )
        )
    }

    fun getGameAreaWithChatBox(callback: ((Any?) -> Unit)? = null) {
        callFlutter("getGameAreaWithChatBox") {
            it as Map<*, *>
            // Unlike getMic, the callback receives the JSONObject itself rather than its string
            // form.
            callback?.invoke(JSONObject(it))
        }
    }

    fun setChatBoxParam(param: String) {
        callFlutter("setChatBoxParam", param)
    }

    fun showChatBoxContent(param: String) {
        callFlutter("showChatBoxContent", param)
    }

    fun showChatScene() {
        callFlutter("showChatScene")
    }

    /**
     * Subclasses supply only success. Failures are logged and then passed to success as an error
     * envelope {"ret":-1,"msg":...}, so a waiting caller still gets a result.
     */
    abstract class MethodResult(private val method: String) : MethodChannel.Result {
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            LogUtils.e(myTag, "$method call error $errorCode, $errorMessage, $errorDetails")
            // A null errorMessage is replaced by errorCode, so the envelope always has a message.
            success(GameResult.error(errorMessage ?: errorCode).toMap())
        }

        override fun notImplemented() {
            LogUtils.e(myTag, "method notImplemented")
            // The method name goes into the message so the caller can tell which call Flutter
            // lacks.
            success(GameResult.error("$method notImplemented").toMap())
        }
    }

}
