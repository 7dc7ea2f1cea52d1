/*
 * Receives Flutter method-channel calls and routes each one, by method name, to game
 * configuration, user fields, the engine script bridge or download checks. onMethodCall logs the
 * call and starts a coroutine in GameScope's IO context, where onCall picks a branch. Most
 * branches write shared state in GameConfig or GameUser, or forward to GameManager or
 * GameJsbHelper, and then reply through finish. Missing arguments fall back to per-branch
 * defaults. Some branches hand the Result to a helper that replies by itself, sometimes from a
 * callback.
 */
package com.dorratro.gameplugin

import com.dorratro.gameplugin.engine.CocosHelper
import com.dorratro.gameplugin.engine.GameHelper
import com.dorratro.gameplugin.engine.GameResult
import com.dorratro.gameplugin.manager.GameConfig
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.manager.GameUser
import com.dorratro.gameplugin.platform.view.Cocos2dxDelegate
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.jsbModule.BaseTGameUIModule
import com.rennonix.ga.base.util.FileUtils
import com.rennonix.ga.base.util.GsonUtil
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.json.JSONObject

object FlutterCallAndroid : MethodChannel.MethodCallHandler {
    /**
     * Log tag shared by every log line in this handler.
     */
    private val myTag = "mini_game_f2a"
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        // Every call except setMicVolumeChange is logged with its method name and arguments.
        if (call.method != "setMicVolumeChange") {
            LogUtils.d(myTag, "onMethodCall call methodName:${call.method},arguments: ${call.arguments}")
        }

        // Work moves to GameScope's IO context, so onMethodCall returns at once and the reply
        // arrives later through finish.
        GameScope.launch(GameScope.IO) {
            onCall(call, result)
        }
    }

    private suspend fun finish(
        result: MethodChannel.Result,
        res: Any? = null
    ) {
        // Flutter expects the Result to be answered on the platform main thread, so the reply is
        // switched to Dispatchers.Main.
        withContext(Dispatchers.Main) {
            result.success(res)
        }
    }

    /**
     * Returns default only when the arguments are null; otherwise the value is cast to T
     * unchecked, so a value of another type is not caught at this point.
     */
    private fun <T> MethodCall.arguments(default: T): T {
        @Suppress("UNCHECKED_CAST")
        return this.arguments<Any>()?.let {
            it as (T)
        } ?: default
    }

    private suspend fun onCall(call: MethodCall, result: MethodChannel.Result) {
        // Each branch replies exactly once; names not listed fall to notImplemented.
        when (call.method) {
            "setGameSDKState" -> {
                // A null argument is treated as state 0.
                setGameSdkState(call.arguments() ?: 0)
                finish(result, GameResult.result)
            }
            "startGame" -> {
                // A false return from startGame becomes an error map with the message "has close".
                finish(result, (if (startGame(call.arguments() ?: "")) GameResult.success() else GameResult.error("has close")).toMap())
            }
            "setName" -> {
                // A missing name and a blank name both end up as "default".
                GameUser.userName = call.arguments("default").ifBlank { "default" }
                finish(result, GameResult.result)
            }
            "getEngineType" -> {
                finish(result, Cocos2dxDelegate.ENGINE_TYPE_COCOS)
            }
            "closeGame" -> {
                finish(result, (if (closeGame()) GameResult.success() else GameResult.error("has close")).toMap())
            }
            "setRect" -> {
                (call.arguments<List<Number>>() ?: emptyList()).apply {
                    // Each of the four received numbers is multiplied by the display density and
                    // truncated, e.g. 10.5 at density 3 gives 31.5, stored as 31.
                    val scale = GameConfig.displayDensity
                    GameConfig.updateRect((this[0].toDouble() * scale).toInt(), (this[1].toDouble() * scale).toInt(), (this[2].toDouble() * scale).toInt(), (this[3].toDouble() * scale).toInt())
                }
                finish(result, GameResult.result)
            }
            "setClientVersion" -> {
                GameConfig.clientVersion = call.arguments() ?: ""
                finish(result, GameResult.result)
            }
            "setVisible" -> {
                // Acknowledged without changing any state.
                finish(result, GameResult.result)
            }
            "setLanguage" -> {
                GameConfig.language = call.arguments("en")
                finish(result, GameResult.result)
            }
            "goToReadyPage" -> {
                gotoReadyPage()
                finish(result, GameResult.result)
            }
            "setOpenId" -> {
                GameUser.openId = call.arguments() ?: ""
                finish(result, GameResult.result)
            }
            "getGameVolume" -> {
                // Always replies 50; setGameVolume below only acknowledges.
                finish(result, 50)
            }
            "setGameVolume" -> {
                finish(result, GameResult.result)
            }
            "getEngineVersion" -> {
                val v = GameJsbHelper.engineApiLevel
                LogUtils.d(myTag, "getEngineVersion $v")
                finish(result, v)
            }
            "setRoomType" -> {
                GameConfig.roomType = call.arguments() ?: 0
                finish(result, GameResult.result)
            }
            "setModeInfo" -> {
                (call.arguments as? String)?.also { setModeInfo(it) }
                // A non-String argument is silently ignored but still answered with success.
                finish(result, GameResult.result)
            }
            "setGameInfo" -> {
                (call.arguments<List<Number>>() ?: emptyList()).apply {
                    // Only the first two numbers are read, converted to Int, and passed to
                    // initGame.
                    GameConfig.initGame(this[0].toInt(), this[1].toInt())
                }
                finish(result, GameResult.result)
            }
            "setUserList" -> {
                setUserList(call.arguments() ?: emptyList())
                finish(result, GameResult.result)
            }
            "setProxyConfig" -> {
                // Defaults to 3 when no argument is sent.
                GameConfig.environmentType = call.arguments(3)
                finish(result, GameResult.result)
            }
            "setAvatar" -> {
                GameUser.avatarUrl = call.arguments() ?: ""
                finish(result, GameResult.result)
            }
            "sendBubbleMessage" -> {
                // Passes the string unchanged to the sendBubbleMessage function of the script
                // bridge's "UI" module.
                GameJsbHelper.invokeJsbFunction("UI", "", "sendBubbleMessage", call.arguments() ?: "")
                finish(result, GameResult.result)
            }
            "setDefaultBubbleRes" -> {
                GameJsbHelper.invokeJsbFunction("UI", "", "setDefaultBubbleRes", call.arguments() ?: "")
                finish(result, GameResult.result)
            }
            "setShowSwitchMode" -> {
                setShowSwitchMode(call.arguments() ?: true)
                finish(result, GameResult.result)
            }
            "setSex" -> {
                GameUser.gender = call.arguments() ?: 0
                finish(result, GameResult.result)
            }
            "setUserBubbleRes" -> {
                GameJsbHelper.invokeJsbFunction("UI", "", "setUserBubbleRes", call.arguments() ?: "")
                finish(result, GameResult.result)
            }
            "setExtRoomInfoCallback" -> {
                // Unlike setModeInfo, a null argument here is reported back as an error map with
                // "info is null"; apply returns its non-null receiver, so the elvis branch runs
                // only on null.
                call.arguments<String>()?.apply {
                    setModeInfo(this)
                    finish(result, GameResult.result)
                } ?: finish(result, GameResult.error("info is null").toMap())
            }
            "onChatBoxContentSent" -> {
                // A null argument becomes the empty string before it reaches the chat box handler.
                val message = (call.arguments ?: "") as String
                BaseTGameUIModule.onChatBoxContentSent(message)
                finish(result, GameResult.result)
            }
            "setMicVolumeChange" -> {
                // The map is converted to JSON in onUserTalkingChange; null arguments become an
                // empty map.
                onUserTalkingChange(call.arguments() ?: emptyMap<String, Boolean>())
                finish(result, GameResult.result)
            }
            "tapSendButton" -> {
                onSendButtonClick()
                finish(result, GameResult.result)
            }
            "setInputText" -> {
                (call.arguments as? String)?.also { setInputText(it) }
                finish(result, GameResult.result)
            }
            "setPermission" -> {
                GameUser.permission = call.arguments<Int>() ?: 0
                // The same integer is stored on GameUser and sent to GameManager as its decimal
                // string, e.g. 2 becomes "2".
                GameManager.changePermissions("${(call.arguments<Int>() ?: 0)}")
                finish(result, GameResult.result)
            }
            "getGamePath" -> {
                (call.arguments<List<String>>() ?: arrayListOf()).apply {
                    // queryGamePath answers the Result from its own callback, so this branch does
                    // not call finish.
                    queryGamePath(this, result)
                }
            }
            "getInnterJs" -> {
                (call.arguments<List<String>>() ?: arrayListOf()).apply {
                    // Index 1 is used as the script URL and index 2 as its MD5; index 0 is not
                    // read.
                    checkInnerJs(this[1], this[2], result)
                }
            }
            "isGameDownLoaded" -> {
                (call.arguments<List<String>>() ?: arrayListOf()).apply {
                    finish(result, isGameDownLoaded(this))
                }
            }
            "onWinSizeChanged" -> {
                // Coordinates are read by key, default to 0, and are scaled by display density
                // with truncation, e.g. left 10 at density 2.5 gives 25.
                val left: Int = call.argument("gameLeft") ?: 0
                val top: Int = call.argument("gameTop") ?: 0
                val right: Int = call.argument("gameRight") ?: 0
                val bottom: Int = call.argument("gameBottom") ?: 0
                val density = GameConfig.displayDensity
                BaseTGameUIModule.onWinSizeChanged((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
                finish(result, GameResult.result)
            }
            "setConnectivityListener" -> {
                GameManager.setConnectivityListener()
                finish(result, GameResult.result)
            }
            "showTips" -> {
                // Defaults to 0 when no argument is sent.
                GameManager.showTips(call.arguments(0))
                finish(result, GameResult.result)
            }
            else -> withContext(Dispatchers.Main) { result.notImplemented() }
        }
    }

    private suspend fun setInputText(text: String) {
        // GameManager input handling runs on the main thread, not the IO context this coroutine
        // runs in.
        withContext(Dispatchers.Main) {
            GameManager.setInputText(text)
        }
    }

    private suspend fun onSendButtonClick() {
        withContext(Dispatchers.Main) {
            GameManager.onSendButtonClick()
        }
    }

    private suspend fun setGameSdkState(state: Int){
        LogUtils.d(myTag,"setGameSdkState $state")
        GameConfig.gameInfo.run {
            // For game id 6 and state 0 or 1, the call waits 800 ms before forwarding; the Flutter
            // reply is delayed by the same amount because finish runs only after this returns.
            if (this.gameId == 6 && ((state == 0) || (state == 1))){
                LogUtils.d(myTag,"delay $this $state 800 ms")
                delay(800)
            }
        }

        GameManager.setGameSdkState(state)
    }

    private fun gotoReadyPage() {
        LogUtils.d(myTag,"gotoReadyPage")
        GameJsbHelper.goToReadyPage()
    }

    private fun setShowSwitchMode(isShow: Boolean) {
        LogUtils.d(myTag,"setShowSwitchMode $isShow")
        GameManager.setShowSwitchMode(isShow)
    }

    private fun setModeInfo(info: String) {
        LogUtils.d(myTag,"setModeInfo $info")
        // A blank string or the literal text "null" is ignored and never reaches GameManager.
        if (info.isBlank() || info == "null") {
            LogUtils.d(myTag,"return for info == null")
            return
        }
        GameManager.setModeInfo(info)
    }

    private fun setUserList(list: List<Map<String, Any?>>) {
        // The user list is serialized to a JSON string with Gson before being forwarded.
        val json = GsonUtil.toJson(list)
        LogUtils.d(myTag,"setUserList $json")
        GameManager.userListChange(json)
    }

    private fun queryGamePath(paras: List<String>, result: MethodChannel.Result) {
        val gameVersion = paras[0]
        val sign = paras[1]
        val gameCode = paras[2]
        // Reads indices 0, 1, 2 and 4; index 3 is skipped.
        val rid = paras[4]
        LogUtils.d(myTag,"queryGamePath $paras")
        GameHelper.queryGamePath(gameVersion, sign, gameCode, rid) { path: String, errMsg: String ->
            val res = GameResult(if (path.isNotEmpty()) 0 else -1, errMsg, mutableMapOf("path" to path)).toMap()
            // finish is a suspending function, so the callback launches a GameScope coroutine in
            // order to call it.
            GameScope.launch {
                finish(result, res)
            }

        }
    }

    //首先查询本地缓存，再次查询文件夹路径是否存在
    private fun isGameDownLoaded(paras: List<String>): Boolean {
        // Index 0 is the version key and index 1 the game code; both the version lookup and the
        // folder check must pass before true is returned.
        val gameVersion = paras[0]
        val gameCode = paras[1]
        val localGameVersion = GameHelper.getTGameLocalVersion(gameVersion)
        val gameLocalPath = CocosHelper.getGameRootPath(gameVersion, gameCode)
        LogUtils.i(myTag,"isGameDownLoaded localGameVersion:${localGameVersion}  ,gameLocalPath $gameLocalPath")
        // contains is a substring test on the stored version string, and the folder must also
        // exist on disk.
        return if (localGameVersion.contains(gameCode) && FileUtils.isFolderExist(gameLocalPath)) {
            LogUtils.i(myTag,"isGameDownLoaded 游戏已经下载")
            true
        } else {
            false
        }
    }


    private suspend fun checkInnerJs(jsUrl: String, jsMd5: String, result: MethodChannel.Result) {
        LogUtils.i(myTag,"will checkInnerJs  with $jsUrl, $jsMd5")
        // true becomes a success map; false becomes an error map with "file not exist".
        val res = GameHelper.checkOrUpdateTTJSFile(jsUrl, jsMd5)
        LogUtils.i(myTag,"checkInnerJs result ${res}")
        finish(result,
            if (res) {
                GameResult.success()
            } else {
                GameResult.error("file not exist")
            }.toMap())
    }

    private suspend fun startGame(path: String): Boolean {
        return GameManager.startGame(path)
    }

    private suspend fun closeGame(): Boolean {
        return GameManager.closeGame()
    }

    /**
     * Any exception from building the JSON or calling the bridge is logged and swallowed, so the
     * Flutter call is still answered with success.
     */
    private fun onUserTalkingChange(values: Map<*, *>): Unit = try {
        val json = JSONObject(values)
        val res = json.toString()
        GameJsbHelper.onUserTalkingChange(res)
    } catch (e: Exception) {
        LogUtils.e(myTag,"onUserTalkingChange failed:${e.message}")
    }
}
