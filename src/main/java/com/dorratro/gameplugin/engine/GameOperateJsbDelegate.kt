/*
 * Receives calls from a mini game running in the game engine and answers them, mostly by logging
 * and forwarding to AndroidCallFlutter. Calls that need data from the Flutter side take a
 * callback, which hands the reply back to the game through the matching GameJsbHelper result
 * method. Synchronous queries such as getSystemInfoSync and getRoomInfo build JSON on the spot
 * from GameConfig and Build values. Two methods write shared state in GameConfig: loginV2 calls
 * initGame with the game and cp ids before forwarding the login, and setUserValidatedInfo stores
 * the game token. Several callbacks only log.
 */
package com.dorratro.gameplugin.engine

import android.app.Application
import android.os.Build
import com.dorratro.base.extensions.dpToPixel
import com.dorratro.config.AppConfig
import com.dorratro.gameplugin.AndroidCallFlutter
import com.dorratro.gameplugin.manager.GameConfig
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.manager.GameUser
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.gameplugin.util.ShakeUtil
import com.dorratro.tt.gamebaselib.BaseTGameJsbModule
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.IGameOperateJsbDelegate
import com.dorratro.tt.gamebaselib.RunClientFunctionResult
import com.rennonix.ga.base.util.FileUtils
import com.rennonix.ga.base.util.StringUtils
import org.json.JSONArray
import org.json.JSONObject
import kotlin.math.abs

/**
 * 描述： 来自小游戏的调用
 */
class GameOperateJsbDelegate(private val application: Application) : IGameOperateJsbDelegate {

    /**
     * Handed out by getClientJsbModuleList as the same instance, not a copy; nothing in this class
     * adds to it.
     */
    private val clientJsbModuleList = ArrayList<BaseTGameJsbModule>()
    private val jsbDelegateParam: String = ""

    companion object {
        /**
         * Tag used by every LogUtils call in this class.
         */
        private const val myTag = "mini_game_jsb_delegate"
        /**
         * Voice mode sent to switchVoiceMode when the game's JSON has no "mode" key.
         */
        private const val VOICE_MODE_PLAY_ALL = 0
    }

    override fun startTransform() {
        LogUtils.i(myTag, "startTransform")
    }

    override fun endTransform() {
        LogUtils.i(myTag, "endTransform")
    }

    override fun keepTransform() {
        LogUtils.i(myTag, "keepTransform")
    }

    /**
     * 打日志
     */
    override fun log(content: String) {
        LogUtils.i(myTag, "log content: $content")
    }

    /**
     * 获取网络类型
     */
    override fun getNetworkType(): String {
        return GameManager.getNetworkType()
    }

    /**
     * Reads the platform dimen "status_bar_height" in pixels. getIdentifier returns 0 when the
     * resource is not found, and then the height falls back to 22dp converted by dpToPixel.
     */
    private fun getStatusBarHeight(): Int {
        var statusBarHeight = 0
        val resources = application.resources
        val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId)
        } else {
            statusBarHeight = application.dpToPixel(22)
        }
        return statusBarHeight
    }

    /**
     * 返回系统信息
     */
    override fun getSystemInfoSync(): String {
        // Builds the flat JSON the game reads. "system" is the SDK level as a string, for example
        // "33", and "brand" takes Build.MANUFACTURER rather than Build.BRAND.
        val infoJO = JSONObject()
        infoJO.put("screenWidth", GameConfig.displayWidth)
        infoJO.put("screenHeight", GameConfig.displayHeight)
        infoJO.put("windowWidth", GameConfig.windowWidth)
        infoJO.put("windowHeight", GameConfig.windowHeight)
        infoJO.put("gameTop", GameConfig.getGameTop())
        infoJO.put("gameBottom", GameConfig.getGameBottom())
        infoJO.put("gameLeft", GameConfig.getGameLeft())
        infoJO.put("gameRight", GameConfig.getGameRight())
        infoJO.put("language", GameConfig.language)
        infoJO.put("platform", "Android")
        infoJO.put("system", Build.VERSION.SDK_INT.toString())
        infoJO.put("clientVersion", GameConfig.clientVersion)
        infoJO.put("model", Build.MODEL)
        infoJO.put("brand", Build.MANUFACTURER)
        infoJO.put("pixelRatio", GameConfig.displayDpi)
        infoJO.put("appName", "kafu")
        infoJO.put("statusBarHeight",getStatusBarHeight())
        val cocosInfo = infoJO.toString()
        LogUtils.i(myTag, "getSystemInfoSync ${cocosInfo}")
        return cocosInfo
    }

    /**
     * Only defers to the interface's default implementation.
     */
    override fun registerJsbModule(jsbModule: BaseTGameJsbModule) {
        super.registerJsbModule(jsbModule)
    }

    /**
     * Only defers to the interface's default implementation, passing all arguments unchanged.
     */
    override fun runClientFunction(functionName: String, arg1: String, arg2: String, arg3: String, asyncCode: Int): RunClientFunctionResult {
        return super.runClientFunction(functionName, arg1, arg2, arg3, asyncCode)
    }

    /**
     * Returns nothing directly. The result is wrapped by GameResult.success and pushed to the game
     * through GameJsbHelper. Unlike getMyUserInfo, it also includes openId and permissionCode.
     */
    override fun getCurrentUserInfo() {
        val retMap = HashMap<String, Any>()
        retMap["nickName"] = GameUser.userName
        retMap["sex"] = GameUser.gender
        retMap["openId"] = GameUser.openId
        retMap["headerUrl"] = GameUser.avatarUrl
        retMap["permissionCode"] = GameUser.permission
        val ret = GameResult.success(retMap).toJson()
        LogUtils.i(myTag,"getCurrentUserInfo: $ret")
        GameJsbHelper.getCurrentUserInfoResult(ret)
    }

    /**
     * 获取自己的麦位
     */
    override fun getMic() {
        // The Flutter result is passed to the game unchanged and asynchronously, whenever the
        // callback fires.
        AndroidCallFlutter.getMic {
            LogUtils.i(myTag, "getMic result $it")
            GameJsbHelper.getMicResult(it)
        }
    }

    /**
     * 老接口
     */
    override fun login(cpId: String, gameId: String) {
        // Only logs; the login work is done in loginV2.
        LogUtils.i(myTag, "old login $cpId, $gameId")

    }

    /**
     * 获取自己的信息
     */
    override fun getMyUserInfo() {
        val retMap = HashMap<String, Any>()
        retMap["nickName"] = GameUser.userName
        retMap["sex"] = GameUser.gender
        retMap["headerUrl"] = GameUser.avatarUrl
        var jsonInfo = GameResult.success(retMap).toJson()
        LogUtils.i(myTag, "getMyUserInfo $jsonInfo")
        GameJsbHelper.getMyUserInfoResult(jsonInfo)
    }

    /**
     * 游戏登录，新接口
     */
    override fun loginV2(cpId: String, gameId: String) {
        LogUtils.i(myTag, "login from native game $gameId, cp $cpId")
        // Runs before the login is forwarded, so GameConfig holds the ids by the time the Flutter
        // side handles it. Non-numeric ids make toInt throw NumberFormatException here, so the
        // login is never forwarded.
        GameConfig.initGame(gameId.toInt(), cpId.toInt())
        AndroidCallFlutter.login(cpId, gameId) {
            LogUtils.d(myTag, "set loginV2Result $it")
            // The Flutter login result goes back to the game unchanged.
            GameJsbHelper.loginV2Result(it)
        }
    }

    /**
     * 子游戏界面被点击
     */
    override fun onButtonClick(buttonID: Int) {
        LogUtils.d(myTag, "onButtonClick $buttonID")
        AndroidCallFlutter.sdkButtonClicked(buttonID)
    }

    /**
     * 准备就绪
     */
    override fun onGameAllReadyV2() {
        LogUtils.d(myTag, "onGameAllReadyV2")
        AndroidCallFlutter.setGameAllReady()
    }

    /**
     * 设置玩法
     */
    override fun setModeInfo(modeInfo: String) {
        LogUtils.d(myTag, "setModeInfo $modeInfo")
        AndroidCallFlutter.setModeInfo(modeInfo)
    }

    /**
     * 游戏加载失败
     */
    override fun onGameLoadFail() {
        LogUtils.i(myTag, "onGameLoadFail")
        AndroidCallFlutter.onGameLoadFail()
    }

    /**
     * 游戏加载成功
     */
    override fun onGameLoadSuccess() {
        LogUtils.i(myTag, "onGameLoadSuccess")
        AndroidCallFlutter.onGameLoadSuccess()
    }

    /**
     * 游戏加载进度
     */
    override fun onGameLoading(progress: Int) {
        LogUtils.i(myTag, "onGameLoading, progress:$progress")
        // The progress is widened to Double for the Flutter call; the value itself is not changed.
        AndroidCallFlutter.onGameLoading(progress.toDouble())
    }

    /**
     * 游戏准备就绪
     */
    override fun onGameAllReady() {
        LogUtils.i(myTag, "onGameAllReady")
        // Forwards to the same call as onGameAllReadyV2.
        AndroidCallFlutter.setGameAllReady()
    }

    /**
     * 游戏开始
     */
    override fun onGameStart(gameInfo: String) {
        LogUtils.i(myTag, "onGameStart, gameInfo:$gameInfo")
        // gameInfo is only logged; the Flutter side receives no arguments.
        AndroidCallFlutter.onGameStart()
    }

    /**
     * 进入游戏
     */
    override fun onJoinGame(gameInfo: String) {
        LogUtils.i(myTag, "onJoinGame gameInfo:$gameInfo")
    }

    // ready to play game
    override fun onReadyGame(gameInfo: String) {
        LogUtils.i(myTag, "onReadyGame gameInfo:$gameInfo")
    }

    //游戏结束通知
    override fun reportGameResult(info: String) {
        LogUtils.i(myTag, "reportGameResult, info:$info")
    }

    override fun setPresenterRole(isPresenter: Boolean) {
        LogUtils.i(myTag, "setPresenterRole, isPresenter:$isPresenter")
    }


    /**
     * 游戏回传用户token校验结果，无效时通知宿主
     *
     */
    override fun setUserValidatedInfo(info: String) {
        LogUtils.i(myTag, "setUserValidatedInfo")
        // If the JSON cannot be parsed, the error is logged and the method returns without calling
        // tokenError.
        val json: JSONObject = try {
            JSONObject(info)
        } catch (e: Exception) {
            LogUtils.e(myTag, "setUserValidatedInfo failed:${e.message}")
            return
        }
        val key = json.optString("token")
        // Sentinel used when "ret" is absent. optInt also falls back to it when "ret" is not a
        // number.
        var ret = -10000
        if (json.has("ret")) {
            ret = json.optInt("ret", -10000)
        }
        // The token is stored only when ret is 0 and the token is non-blank. For example,
        // {"ret":0,"token":""} calls tokenError(0, ...), and {"token":"x"} with no "ret" calls
        // tokenError(-10000, ...). optString yields "" when "token" is missing.
        if (ret == 0 && !key.isNullOrBlank()) {
            GameConfig.gameToken = key
        } else {
            AndroidCallFlutter.tokenError(ret, "token error")
        }
    }

    /**
     * 吐司

     */
    override fun showToast(content: String) {
        LogUtils.i(myTag, "showToast, content:$content")
        AndroidCallFlutter.showToast(content)
    }

    /**

     * 游戏震动接口
     */
    override fun vibrate(time: Int) {
        LogUtils.i(myTag, "vibrate $time ms")
        // Zero means no vibration. A negative time is made positive, so -200 vibrates for 200 ms.
        if (time != 0) {
            val vibrateTime = abs(time)
            ShakeUtil.shakeOnce(application, vibrateTime)
        }
    }

    /**
     * 获取自己的麦位

     */
    override fun getMyMicInfo(): String {
        LogUtils.i(myTag, "getMyMicInfo")
        return ""
    }

    /**
     * 设置当前用户语音状态
     * [canTalk] false 为禁止说话; true为允许说话

     */
    override fun setTalkEnable(canTalk: Boolean) {
        LogUtils.i(myTag, "setTalkEnable canTalk:$canTalk")
        // canTalk is passed to selfMuteMic as-is.
        AndroidCallFlutter.selfMuteMic(canTalk)
    }

    /**
     * 设置当前房间语音模式
     * [info] json字符串数据 {"mode":int, "openIdList":["openid","openid2"]}
     * [mode] 指定的语音模式，缺省时为 0 -> 全数据播放

     */
    override fun setVoiceMode(info: String) {
        LogUtils.i(myTag, "setVoiceMode info:$info")
        // Chooses among three calls: mode with an id list, mode alone, or VOICE_MODE_PLAY_ALL when
        // "mode" is missing. For example, {"mode":1} calls switchVoiceMode(1). Malformed JSON, a
        // non-integer mode or a non-array list is caught and logged, and no mode switch happens.
        try {
            val json = JSONObject(info)
            if (json.has("mode")) {
                val mode = json.getInt("mode")
                if (json.has("openIdList")) {
                    val jArr = json.getJSONArray("openIdList")
                    val openIdList = ArrayList<String>()
                    for (idx in 0 until jArr.length()) {
                        openIdList.add(jArr.getString(idx))
                    }
                    AndroidCallFlutter.switchVoiceMode(mode, openIdList)
                } else {
                    AndroidCallFlutter.switchVoiceMode(mode)
                }
            } else {
                AndroidCallFlutter.switchVoiceMode(VOICE_MODE_PLAY_ALL)
            }
        } catch (e: Exception) {
            LogUtils.e(myTag, "setVoiceMode failed:${e.message}")
        }
    }

    /**

     * 设置输入框是否可以输入
     * [canChat] false 为禁止输入; true 为允许输入

     */
    override fun setChattingBoxEnable(canChat: Boolean) {
        LogUtils.i(myTag, "setChattingBoxEnable canChat:$canChat")
    }

    /**

     * 游戏调起个人资料卡
     * [info] json 字符串数据  {"openId":"openid"}

     */
    override fun showUserInfoCard(info: String) {
        LogUtils.i(myTag, "showUserInfoCard info:$info")
        // Accepts either a JSON object or a bare openId. For example, "abc" is used directly,
        // while {"openId":"abc"} yields "abc". This branch does not catch exceptions from
        // JSONObject or getString.
        val openId = if (info.contains("openId")) {
            JSONObject(info).getString("openId")
        } else {
            info
        }
        AndroidCallFlutter.showUserCard(openId)
    }

    /**

     * 保存文件到相册
     * [path] 文件路径

     */
    override fun savePathToAlbum(path: String) {
        LogUtils.i(myTag, "savePathToAlbum path:$path")

        // The extension starts at the last '.' and keeps the dot, so "/a/b.png" gives ".png". A
        // path with no dot is logged and skipped.
        val index = path.lastIndexOf('.')
        if (index < 0) {
            LogUtils.i(myTag, "savePathToAlbum fail")
            return
        }
        val type = path.substring(index)
        // The callback only logs success; the destination path it receives is ignored.
        saveImageSDCard(path, type) { isSuccess, _ ->
            LogUtils.i(myTag, "savePathToAlbum isSuccess:$isSuccess")
        }
    }

    /**
     * Copies the file into the image directory under a timestamped name. cb gets (true, new path)
     * on success, and (false, original path) on a blank path or a failed copy.
     */
    private fun saveImageSDCard(imagePath: String, type: String, cb: (Boolean, String) -> Unit) {
        if (StringUtils.isBlank(imagePath)) {
            cb(false, imagePath)
            return
        }
        // iamgeDir is joined directly to "img_", with no separator added. The millisecond
        // timestamp is the only thing that makes the name unique.
        val locatePath = "${AppConfig.fileConfig.iamgeDir}img_${System.currentTimeMillis()}${type}"
        val isCopy = FileUtils.copyFile(imagePath, locatePath)
        if (isCopy) {
            cb(true, locatePath)
        } else {
            cb(false, imagePath)
        }
    }

    /**

     * 获取房间信息
     * 返回 json 字符串数据 {"roomType": int}

     */
    override fun getRoomInfo(): String {
        LogUtils.i(myTag, "getRoomInfo")
        val infoJO = JSONObject()
        // A single key copied from GameConfig.roomType.
        infoJO.put("roomType", GameConfig.roomType)
        return infoJO.toString()
    }

    /**

     * 宿主控制游戏是否显示麦位

     */
    override fun showMicViews(shouldShow: Boolean) {
        LogUtils.i(myTag, "showMicViews shouldShow:$shouldShow")
    }

    /**

     * 查询用户的关注关系
     * [openIdList] json 数组字符串，格式["openid","openid2"]
     */
    override fun isFollowUsers(openIdList: String) {
        LogUtils.i(myTag, "isFollowUsers openIdList:$openIdList")
        try {
            // Each array element is read with getString. A parse failure is caught and answered
            // with PARAM_ERROR, so the game still gets a result.
            val jArr = JSONArray(openIdList)
            val openIdArr = ArrayList<String>()
            for (idx in 0 until jArr.length()) {
                openIdArr.add(jArr.getString(idx))
            }
            AndroidCallFlutter.isFollowUsers(openIdArr) {
                // An empty string from the Flutter side is turned into the GET_FOLLOW_USER_FAIL
                // error JSON.
                if (it.isNotEmpty()) {
                    GameJsbHelper.isFollowUsersResult(it)
                } else {
                    GameJsbHelper.isFollowUsersResult(TGameJsbErrorCode.GET_FOLLOW_USER_FAIL.toJsonString())
                }
            }
        } catch (e: Exception) {
            LogUtils.e(myTag, "isFollowUser failed:${e.message}")
            GameJsbHelper.isFollowUsersResult(TGameJsbErrorCode.PARAM_ERROR.toJsonString())
        }
    }

    /**

     * 关注用户
     * [openId] 关注用户对应的openId
     */
    override fun followUser(openId: String) {
        LogUtils.i(myTag, "followUser openId:$openId")
        AndroidCallFlutter.followUser(openId)
    }

    /**
     * 准备变连麦面板游戏

     */
    override fun prepareV2T() {
        LogUtils.i(myTag, "prepareV2T")
    }

    override fun getClientJsbModuleList(): ArrayList<BaseTGameJsbModule> {
        return clientJsbModuleList
    }

    /**
     * jsbDelegateParam is a val set at construction, so this returns the same value on every call.
     */
    override fun getJsbDelegateParam(): String {
        return jsbDelegateParam
    }
}
