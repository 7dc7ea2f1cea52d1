/*
 * Lays out mini-game folders under the configured root directory and keeps the bundled JS engine
 * files in each game folder checked against fixed MD5 digests. Using the object first sets the
 * native writable path. The path getters join strings and create folders where needed.
 * copyJSBEngineFileToGame checks assets before copying them in, checkAllJsbFile checks the copies
 * later, and clearAllTGameFile deletes in the background, reporting through LiveData.
 */
package com.dorratro.gameplugin.engine

import android.content.Context
import androidx.lifecycle.MutableLiveData
import com.dorratro.config.AppConfig
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.util.LogUtils
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.coroutine.launch
import com.rennonix.ga.base.util.DigestUtils
import com.rennonix.ga.base.util.FileMD5CheckUtils
import com.rennonix.ga.base.util.FileUtils
import com.rennonix.ga.base.util.ResourceHelper
import java.io.File
import org.cocos2dx.lib.Cocos2dxHelper

object CocosHelper {

    private const val myTag = "mini_game_cocos_helper"

    /**
     * Expected digests: the first two are checked against the asset before copying and against the
     * copy on disk, the third only against the asset.
     */
    private const val MD5_VALUE_COCOS_JSB_FILE = "7dbf9df4eb1d2fef063fef67e89ef9bf"
    private const val MD5_VALUE_JSB_ENGINE_FILE = "72b15b3d559917205e2adfc2e96375cc"
    private const val MD5_VALUE_BUILD_IN_FILE = "1147a2660c943f2aa99182bc951edeae"

    /**
     * Runs once, on first use of the object, so the native writable path and its folder exist
     * before any member runs.
     */
    init {
        Cocos2dxHelper.setWritablePath(getGameWritablePath())
    }

    /**
     * 获取game writable path
     */
    fun getGameWritablePath(): String {
        // tgameRootDir is joined without a separator, so it must already end with one for gamewp/
        // to be a child folder.
        val tgameResourceDir =
            AppConfig.fileConfig.tgameRootDir + "gamewp/"
        val dir = File(tgameResourceDir)
        if(!dir.exists()) {
            dir.mkdirs()
        }

        LogUtils.i(myTag, "tgameResourceDir path = $tgameResourceDir")
        return tgameResourceDir
    }

    /**
     * 获取包根路径
     */
    fun getGameResourcePath(): String {
        val dirPath = AppConfig.fileConfig.tgameRootDir + "package/"
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }

        LogUtils.i(myTag, "tgameResourceDir path = $dirPath")
        return dirPath
    }

    /**
     * 返回用于初始化TTJS的路径
     */
    val ttJSFilePath : String get() {
        // Unlike the other paths, this has no trailing slash and no folder is created.
        val ttJSPathDir = AppConfig.fileConfig.tgameRootDir + "ttJs"
        return ttJSPathDir
    }

    /**
     * 复制jsb 引擎文件到游戏目录
     * @param gameLocalPath 本地游戏路径
     */
    fun copyJSBEngineFileToGame(gameLocalPath: String): Boolean {
        val context: Context = ResourceHelper.getContextHolder().get()!!
        LogUtils.i(myTag, "copyJSBEngineFileToGame begin")
        // gameLocalPath must end with a separator, e.g. /data/g/ gives /data/g/src/cocos2d-jsb.js.
        val filePath = "$gameLocalPath" + "src/cocos2d-jsb.js"
        val file = File(filePath)
        file.parentFile?.mkdirs()

        LogUtils.d(myTag, "copyJSBEngine File exists ${file.exists()}")

        // 校验assets 文件 MD5准确性
        val jsbAsset = GameManager.jsbAsset
        try {
            val inputStream = context.assets.open(jsbAsset)
            val isMD5Correct =
                FileMD5CheckUtils.checkFileMD5(MD5_VALUE_COCOS_JSB_FILE, inputStream)
            // A failed check returns before copying, leaving the game folder's existing file
            // untouched.
            if (!isMD5Correct) {
                LogUtils.i(myTag, "assets cocos2d-jsb.js 校验出错")
                 return false
            }
        } catch (e: Exception) {
            LogUtils.e(myTag, "validate assets cocos2d-jsb.js failed:${e.message}")
            return false
        }
        FileUtils.copyFile4Assets(
            context,
            jsbAsset,
            file
        )

        // 创建 jsb-adapter 文件夹
        val jsbAdapteFileDir = File("$gameLocalPath" + "jsb-adapter")
        if (!jsbAdapteFileDir.exists()) {
            jsbAdapteFileDir.mkdir()
        }

        val jsbAdapter = File("${gameLocalPath}jsb-adapter/jsb-engine.js")
        // The old engine file is deleted before its asset is checked, so a failed check below
        // leaves the new cocos2d-jsb.js without a jsb-engine.js, which checkAllJsbFile then
        // reports as false.
        if (jsbAdapter.exists()) {
            jsbAdapter.delete()
        }

        // 校验assets 文件 MD5准确性
        val engineAsset = GameManager.engineAsset
        try {
            val inputStream = context.assets.open(engineAsset)
            val isMD5Correct =
                FileMD5CheckUtils.checkFileMD5(MD5_VALUE_JSB_ENGINE_FILE, inputStream)
            if (!isMD5Correct) {
                LogUtils.e(myTag, "assets jsb-engine.js 校验出错")
                return false
            }
        } catch (e: Exception) {
            LogUtils.e(myTag, "validate assets jsb-engine.js failed:${e.message}")
            return false
        }

        FileUtils.copyFile4Assets(
            context,
            engineAsset,
            jsbAdapter
        )

        LogUtils.i(myTag, "copyJSBEngineFileToGame end")
        return true
    }

    /**
     * 获取游戏根路径：场景zip包解压后的根路径
     *
     * @param gameId   appId
     * @param gameVersion 游戏版本
     */
    fun getGameRootPath(gameId: String, gameVersion: String): String {
        // The folder name is the MD5 of gameId_gameVersion, e.g. id 42, version 1.0 hashes 42_1.0,
        // so each version gets its own folder.
        return "${getGameResourcePath()}${DigestUtils.md5("${gameId}_${gameVersion}")}${File.separator}"
    }

    /**
     * 获取游戏包下载路径：游戏压缩包路径
     *
     * @param gameId   appId
     * @param gameVersion 游戏版本
     */
    fun getGameDownloadPath(gameId: String, gameVersion: String): String {
        // The zip sits beside the extracted game folders in the package folder.
        return getGameResourcePath() + "${gameId}_${gameVersion}_temp.zip"
    }


    /**
     * 检测js 文件是否健全
     *
     * @param gameLocalPath 本地游戏路径
     */
    fun checkAllJsbFile(context:Context, gameLocalPath: String): Boolean {

        // The first missing or mismatched copy returns false without checking the rest.
        if(!checkFileComplete(MD5_VALUE_COCOS_JSB_FILE, gameLocalPath + "src/cocos2d-jsb.js")) return false

        if(!checkFileComplete(MD5_VALUE_JSB_ENGINE_FILE, gameLocalPath + "jsb-adapter/jsb-engine.js"))  return false

        return try {
            val builtinAsset = GameManager.builtinAsset
            // The builtin script is checked only as a bundled asset, not inside the game folder.
            val isMD5Correct: Boolean = FileMD5CheckUtils.checkFileMD5(MD5_VALUE_BUILD_IN_FILE, context.assets.open(builtinAsset))
            if (!isMD5Correct) {
                LogUtils.i(myTag, "assets jsb-builtin.js 校验出错")
                false
            } else {
                true
            }
        } catch (e: Exception) {
            LogUtils.e(myTag, "validate assets jsb-builtin.js failed:${e.message}")
            false
        }
    }

    /**
     * 文件MD5校验
     */
    fun checkFileComplete(md5: String, filePath: String): Boolean {
        val file = File(filePath)
        // Checked first so a missing file and a corrupted one are logged apart.
        if (!file.exists()) {
            LogUtils.i(myTag, filePath + "缺失")
            return false
        }
        val isCorrect = FileMD5CheckUtils.checkFileMD5(md5, filePath)
        if (!isCorrect) {
            LogUtils.i(myTag, filePath + "被损坏")
            return false
        }
        return true
    }


    /**
     * Returns an empty LiveData at once; the deleteDir result is posted later, so callers must
     * observe it. The default path removes every downloaded zip and extracted game.
     */
    fun clearAllTGameFile(filePath: String = getGameResourcePath()): MutableLiveData<Boolean> {
        val bool = MutableLiveData<Boolean>()
        TDispatchers.diskIO.launch {
            val deleteRs = FileUtils.deleteDir(File(filePath))
            bool.postValue(deleteRs)
        }
        return bool
    }


}
