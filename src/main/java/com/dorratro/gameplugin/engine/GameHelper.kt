/*
 * Resolves a local folder for a Cocos mini game version, and downloads, unzips and prepares the
 * game when that version is not already installed. queryGamePath stores one pending callback keyed
 * by game id and version. It then either answers at once or passes the work to startDownload,
 * whose listener finishes on GameScope.IO and reports through onDownloadResult. A set of in-flight
 * keys stops a second download of the same version, while the newest callback still gets that
 * download's result. Two preference slots per game record installed versions, and a suspend
 * routine keeps one JS file current by URL and MD5.
 */
package com.dorratro.gameplugin.engine

import com.android.volley1.request.FileDownLoadRequest
import com.android.volley1.request.lisenter.FileDownListener
import com.dorratro.config.AppConfig
import com.dorratro.gameplugin.AndroidCallFlutter
import com.dorratro.gameplugin.GameScope
import com.dorratro.gameplugin.util.DownloadHelper
import com.dorratro.gameplugin.util.LogUtils
import com.rennonix.ga.base.util.FileMD5CheckUtils
import com.rennonix.ga.base.util.FileUtils
import com.rennonix.ga.base.util.ResourceHelper
import com.rennonix.ga.base.util.ZipUtils
import kotlinx.coroutines.suspendCancellableCoroutine
import java.io.File
import kotlin.coroutines.resume

object GameHelper {
    private const val myTag = "mini_game_helper"


    /**
     * Clears cb before invoking it, so each result is delivered at most once, and a callback that
     * calls queryGamePath again keeps the new callback it registers.
     */
    private fun onGamePathCallback(path: String, errMsg: String) {
        val callback = cb
        cb = null
        callback?.invoke(path, errMsg)
    }

    /**
     * Holds only one pending callback, so a new queryGamePath replaces it and an earlier caller
     * still waiting never hears back.
     */
    private var cb: ((String, String) -> Unit)? = null

    /**
     * Key of the pending query; onDownloadResult drops results for any other game or version.
     */
    private var cbGameKey: String? = null

    // Delivers a download result only when the pending query is for that game and version.
    private fun onDownloadResult(gameId: String, gameVersion: String, path: String, errMsg: String) {
        // After one delivery cb is null, so a later result for the same key invokes nothing.
        if (cbGameKey == gameKey(gameId, gameVersion)) onGamePathCallback(path, errMsg)
    }

    /**
     * Answers through cb with the game root path and an empty message on success, or with an empty
     * path and a short error message on failure.
     */
    fun queryGamePath(
        gameId: String,
        gameVersion: String,
        gameUrl: String,
        gameMd5: String,
        cb: (downloadPath: String, errMsg: String) -> Unit
    ) {
        // Callback and key are set before any check, so even the immediate local answer below goes
        // through onGamePathCallback.
        this.cb = cb
        cbGameKey = gameKey(gameId, gameVersion)
        val localGameVersion = getTGameLocalVersion(gameId)
        val gameRootPath = CocosHelper.getGameRootPath(gameId, gameVersion)
        LogUtils.i(myTag, "gameLocalPath:" + gameRootPath)
        // A version counts as installed only if one of the two slots records it and its folder
        // still exists, so a recorded version whose folder is gone is downloaded again.
        if (localGameVersion.contains(gameVersion) && FileUtils.isFolderExist(gameRootPath)) {
            LogUtils.i(myTag, "game " + gameId + " " + gameVersion + " is already local")
            // Jumps straight to the post-unzip progress value, because nothing is downloaded or
            // unzipped here.
            notifyProgress(UNZIP_SUCCESS_PROGRESS)
            onGamePathCallback(gameRootPath,"")
            return
        }
        startDownload(gameId, gameVersion, gameUrl, gameMd5, cb)
    }

    private fun startDownload(
        gameId: String,
        gameVersion: String,
        gameUrl: String,
        gameMd5: String,
        cb: (downloadPath: String, errMsg: String) -> Unit
    ) {
        val downloadRootPath = CocosHelper.getGameDownloadPath(gameId, gameVersion)
        val gameRootPath = CocosHelper.getGameRootPath(gameId, gameVersion)
        LogUtils.i(myTag, "ready Download $gameId, $gameVersion")
        // addDownloading is true when the key is already present; the running download then
        // answers the callback just stored, because it carries the same key.
        if (addDownloading(gameId, gameVersion)) {
            LogUtils.i(myTag, "return for this game is downloading.")
            return
        }
        LogUtils.i(myTag, "start Download $gameId, $gameVersion")
        val startTime = System.currentTimeMillis()
        // Zero always notifies and resets lastProgress, so this download's increments are measured
        // from zero.
        notifyProgress(0f)
        DownloadHelper.downloadFile(
            gameUrl,
            downloadRootPath,
            gameMd5, 3,
            object : FileDownListener() {

                override fun onDownLoadSucc(request: FileDownLoadRequest, cacheFile: File?) {
                    LogUtils.i(myTag, "tgame downloadSuccess gameInfo $gameId, $gameVersion")
                    // Unzip, engine copy and folder deletions run on GameScope.IO rather than on
                    // the listener's thread.
                    GameScope.launch(GameScope.IO) {
                        val paramsMap = hashMapOf<String, Any>(
                            DOWNLOAD_TIME to System.currentTimeMillis() - startTime,
                            DOWNLOAD_GAME_ID to gameId,
                            DOWNLOAD_GAME_URL to gameUrl,
                            DOWNLOAD_GAME_VERSION to gameVersion
                        )
                        val unzipStartTime = System.currentTimeMillis()
                        // Per the error log below, this extracts the download at downloadRootPath
                        // into gameRootPath.
                        val unZipFile = ZipUtils.unZipFile(gameRootPath, downloadRootPath)
                        paramsMap[UNZIP_TIME] = System.currentTimeMillis() - unzipStartTime
                        // The metrics event is sent whether or not unzip succeeded, with the
                        // result as "true" or "false".
                        paramsMap[UNZIP_RESULT] = unZipFile.toString()
                        //上报下载信息
                        AndroidCallFlutter.notifyGameEvent(paramsMap)
                        if (!unZipFile) {
                            // Each failure path removes the key before reporting, so a retry made
                            // from the callback is not rejected as already downloading.
                            removeDownloading(gameId, gameVersion)
                            //解压到gameInfo.path 错误 gameId 释放版本
                            LogUtils.e(
                                myTag,
                                "unzip file $downloadRootPath to $gameRootPath error"
                            )
                            onDownloadResult(gameId, gameVersion, "","unzip error")
                            return@launch
                        }
                        // The downloaded archive is deleted only after a successful unzip.
                        cacheFile?.delete()
                        notifyProgress(UNZIP_SUCCESS_PROGRESS)
                        val jsBEngineFileCopySuc = CocosHelper.copyJSBEngineFileToGame(gameRootPath)
                        //COCOS JSB文件拷贝失败
                        if (!jsBEngineFileCopySuc) {
                            // Removing the half-prepared folder leaves no game root behind for
                            // this version.
                            FileUtils.deleteDir(File(gameRootPath))
                            removeDownloading(gameId, gameVersion)
                            //文件拷贝到COCOS JSB 目录失败 删除游戏目录 释放版本
                            LogUtils.e(myTag, "copy js engine file to game error")
                            onDownloadResult(gameId, gameVersion, "","file copy error")
                            return@launch
                        }
                        //保存本地版本记录 本地保存两个版本 返回值不为空 表示被移除的老版本
                        val removeOldVersion = saveTGameLocalVersion(gameId, gameVersion)
                        // isNullOrBlank covers both null (version already recorded) and "" (a slot
                        // was free, nothing evicted).
                        if (!removeOldVersion.isNullOrBlank()) {
                            //删除老版本目录
                            val removeOldVersionRootPath = CocosHelper.getGameRootPath(gameId, removeOldVersion)
                            FileUtils.deleteDir(File(removeOldVersionRootPath))
                        }
                        removeDownloading(gameId, gameVersion)
                        //调用flutter 进行下一步 删除失败无所谓
                        LogUtils.i(myTag, "download success, invoke callback with $gameRootPath")
                        onDownloadResult(gameId, gameVersion, gameRootPath,"")
                    }
                }

                override fun onDownLoadFail(
                    request: FileDownLoadRequest,
                    errorType: Int,
                    errmsg: String,
                    cacheFile: File?
                ) {
                    LogUtils.i(
                        myTag,
                        "TGameLifeViewModel download fail, gameInfo:" + gameId + " cacheFile.path = " + cacheFile?.path + " errorType = " + errorType + " "
                    )
                    // Cleanup and reporting run on GameScope.IO, like the success path.
                    GameScope.launch(GameScope.IO) {
                        cacheFile?.delete()
                        removeDownloading(gameId, gameVersion)
                        onDownloadResult(gameId, gameVersion, "","download failed")
                    }
                }

                override fun onProgress(
                    request: FileDownLoadRequest,
                    curPos: Long,
                    total: Long,
                    cacheFile: File?
                ) {
                    LogUtils.d(myTag, "onProgress curPos:$curPos, total:$total")
                    // Scales bytes to 0–90, e.g. 500 of 1000 bytes gives 45f.
                    notifyProgress(curPos * DOWNLOAD_SUCCESS_PROGRESS / total)
                }
            })
    }

    private fun notifyProgress(progress: Float) {
        // 进度为0或比上次增加超过0.9时才通知flutter
        // Notifies only on a reset to 0 or a gain of more than 0.9 points, which throttles Flutter
        // calls. Flutter receives a fraction, so 45 is sent as 0.45.
        if (progress == 0f || progress - lastProgress > 0.9) {
            lastProgress = progress
            AndroidCallFlutter.notifyGameLoadingProgress(progress/100)
        }
    }

    /**
     * Persists across queries and is reset only by notifyProgress(0f) at a download start, so a
     * second local hit at 95 after an earlier 95 sends nothing.
     */
    private var lastProgress: Float = 0f

    private fun addDownloading(gameId: String, gameVersion: String): Boolean {
        // HashSet.add returns false for a key already present, so this is true exactly when that
        // key is in the in-flight set.
        return !downloadingGameSet.add(gameKey(gameId, gameVersion))
    }

    fun removeDownloading(gameId: String, gameVersion: String) {
        downloadingGameSet.remove(gameKey(gameId, gameVersion))
    }

    /**
     * E.g. game "abc" with version "1.2" gives "abc_1.2".
     */
    private fun gameKey(gameId: String, gameVersion: String) = "${gameId}_${gameVersion}"

    /**
     * Keys of downloads in progress; each listener outcome, success or failure, removes its key.
     */
    private val downloadingGameSet = HashSet<String>()

    /**
     * Reads both slots; an empty slot adds "" to the set, so the result has one or two entries,
     * e.g. {"1.1", ""}.
     */
    fun getTGameLocalVersion(gameId: String): Set<String> {
        val cache = ResourceHelper.getPreferencesProxy(TGAME_INFO_MODULE)
        val gameVersions = HashSet<String>()
        gameVersions.add(cache.getString(getTGameLocalVersion1Key(gameId), ""))
        gameVersions.add(cache.getString(getTGameLocalVersion2Key(gameId), ""))
        LogUtils.i(myTag, "getTGameLocalInfo, gameId:$gameId, gameVersion:$gameVersions")
        return gameVersions
    }

    //返回 移除的老版本
    fun saveTGameLocalVersion(gameId: String, gameVersion: String): String? {
        // The slots act as a two-entry queue with the oldest in slot 1. With "1.0","1.1" stored,
        // saving "1.2" writes "1.1","1.2" and returns "1.0". With only "1.0" stored, it writes
        // "1.0","1.2" and returns "". A version already stored returns null and writes nothing.
        val cache = ResourceHelper.getPreferencesProxy(TGAME_INFO_MODULE)
        val gameVersionList = ArrayList<String>()
        // Blank slot values are skipped so they never take a place in the list.
        cache.getString(getTGameLocalVersion1Key(gameId), "").apply {
            if(this.isNotBlank()){
                gameVersionList.add(this)
            }
        }
        cache.getString(getTGameLocalVersion2Key(gameId), "").apply {
            if(this.isNotBlank()){
                gameVersionList.add(this)
            }
        }
        // 如果已经记录过了就不用再记录了
        if (gameVersionList.contains(gameVersion)) {
            return null
        }
        // 如果数量达到上限先删除第一个
        val removedVersion = if (gameVersionList.size == GAME_VERSION_CACHE_NUM) {
            gameVersionList.removeAt(0)
        } else {
            ""
        }
        gameVersionList.add(gameVersion)
        // getOrNull writes "" to slot 2 when only one version is known.
        cache.putString(getTGameLocalVersion1Key(gameId), gameVersionList.getOrNull(0) ?: "")
        cache.putString(getTGameLocalVersion2Key(gameId), gameVersionList.getOrNull(1) ?: "")
        LogUtils.i(
            myTag,
            "saveTGameLocalVersion, gameId:$gameId, gameVersion:$gameVersion gameVersionList:$gameVersionList"
        )
        return removedVersion
    }

    private fun getTGameLocalVersion1Key(gameId: String): String {
        return "$GAME_LOCAL_INFO1_KEY$gameId"
    }

    private fun getTGameLocalVersion2Key(gameId: String): String {
        return "$GAME_LOCAL_INFO2_KEY$gameId"
    }

    /**
     * Returns true when no update is requested, or when the recorded URL matches and the file is
     * intact. Otherwise it downloads and returns whether the new file passed the MD5 check.
     */
    suspend fun checkOrUpdateTTJSFile(url: String, md5: String): Boolean {
        LogUtils.i(myTag, "checkOrUpdateTTJSFile")
        // Both blank means there is nothing to check against, so the current file is accepted as
        // is.
        if (url.isBlank() && md5.isBlank()) return true
        // A matching recorded URL skips the download only when the file at ttJSFilePath also
        // matches md5; otherwise the file is downloaded again.
        if (!checkTTJSFileShouldUpdate(url)) {
            LogUtils.i(myTag, "ttJsFile not need to update")
            //不需要更新 并且文件完整 就返回true
            if (CocosHelper.checkFileComplete(md5, CocosHelper.ttJSFilePath)) return true
        }
        // The download target is named by md5 under the tgame root directory.
        val targetPath = AppConfig.fileConfig.tgameRootDir + md5
        // Suspends until one listener branch resumes with the result.
        return suspendCancellableCoroutine { ins ->
            DownloadHelper.downloadFile(
                url, targetPath, md5, 2,
                object : FileDownListener() {
                    override fun onDownLoadFail(
                        request: FileDownLoadRequest,
                        errorType: Int,
                        errmsg: String,
                        cacheFile: File?
                    ) {
                        LogUtils.i(myTag, "ttJsFile update fail")
                        cacheFile?.delete()
                        ins.resume(false)
                    }

                    override fun onDownLoadSucc(
                        request: FileDownLoadRequest,
                        cacheFile: File?
                    ) {
                        GameScope.launch(GameScope.IO) {
                            // The URL is recorded only after this MD5 match, so a bad download
                            // leaves the old record in place.
                            if (FileMD5CheckUtils.checkFileMD5(md5, cacheFile)) {
                                cacheFile?.renameTo(File(CocosHelper.ttJSFilePath))
                                recordTTJSFileUpdateSuccess(url)
                                LogUtils.i(myTag, "ttJsFile update success")
                                ins.resume(true)
                            } else {
                                LogUtils.i(myTag, "ttJsFile update fail md5 not correct")
                                ins.resume(false)
                                cacheFile?.delete()
                            }
                        }
                    }
                }
            )
        }
    }

    private fun checkTTJSFileShouldUpdate(url: String): Boolean {
        val cache = ResourceHelper.getPreferencesProxy(TGAME_MODULE)
        // Also true when no URL is recorded yet, since the default "" differs from any non-blank
        // url.
        return cache.getString(KEY_TGAME_LOCAL_TT_JS_URL, "") != url
    }

    /**
     * Storing url makes checkTTJSFileShouldUpdate return false for that same url later.
     */
    fun recordTTJSFileUpdateSuccess(url: String) {
        ResourceHelper.getPreferencesProxy(TGAME_MODULE).putString(KEY_TGAME_LOCAL_TT_JS_URL, url)
    }

    /**
     * This store holds the JS file URL, separate from the per-game version slots in
     * TGAME_INFO_MODULE.
     */
    private const val TGAME_MODULE = "tgame_pref"

    private const val TGAME_INFO_MODULE = "tgame_info"

    private const val GAME_LOCAL_INFO1_KEY = "game_local_info1_"

    private const val GAME_LOCAL_INFO2_KEY = "game_local_info2_"

    private const val KEY_TGAME_LOCAL_TT_JS_URL = "tt_js"

    /**
     * Must equal the number of slot keys, which is two, for saveTGameLocalVersion's eviction to
     * hold.
     */
    private const val GAME_VERSION_CACHE_NUM = 2

    /**
     * Download progress fills 0–90, and 95 marks a game that has been unzipped or found locally.
     */
    private const val DOWNLOAD_SUCCESS_PROGRESS = 90f
    private const val UNZIP_SUCCESS_PROGRESS = 95f

    /**
     * Keys of the metrics map sent through notifyGameEvent after each unzip attempt.
     */
    private const val DOWNLOAD_TIME = "download_time"
    private const val DOWNLOAD_GAME_ID = "download_game_id"
    private const val DOWNLOAD_GAME_URL = "download_game_url"
    private const val DOWNLOAD_GAME_VERSION = "download_game_version"
    private const val UNZIP_TIME = "unzip_time"
    private const val UNZIP_RESULT = "unzip_result"
}
