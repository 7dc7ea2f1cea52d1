/*
 * Resolves storage locations once, at construction, and exposes getters for subfolders that create
 * each folder on demand. The constructor reads the package name, the external storage root and the
 * internal files directory from the StorageInterface and logs the results. Each getter appends a
 * fixed subfolder name to one of these base paths.
 */
package com.dorratro.config

import com.dorratro.gameplugin.util.LogUtils
import com.rennonix.ga.base.config.StorageInterface
import com.rennonix.ga.base.util.FileUtils

import java.io.File

class FileSpaceConfig constructor(private val storageInterface: StorageInterface) {
    companion object {
        private const val EXTERNAL_STORAGE_PATH_FORMAT: String = "%s/Android/data/%s/files/"
        private val myTag = FileSpaceConfig::class.java.simpleName
    }

    private val internalStoragePath: String
    private val secondaryStoragePath: String?
    private val externalStoragePath: String

    init {
        val packageName = storageInterface.getPackageName()
        val externalRootPath: String? = storageInterface.getExternalStorageDirectory()?.path
        LogUtils.v(myTag, "externalRootPath = " + externalRootPath)
        secondaryStoragePath = getSecondStoragePath()
        if (secondaryStoragePath != null) {
            LogUtils.d(myTag, "secondaryExternalRootPath = $secondaryStoragePath")
        }
        internalStoragePath = storageInterface.getFilesDir().path
        // Example: root "/storage/emulated/0" and package "a.b" give
        // "/storage/emulated/0/Android/data/a.b/files/". A null root is formatted as the text
        // "null".
        externalStoragePath = java.lang.String.format(EXTERNAL_STORAGE_PATH_FORMAT, externalRootPath, packageName)
        LogUtils.v(myTag, "internalStoragePath = " + internalStoragePath)
        LogUtils.v(myTag, "externalStoragePath = " + externalStoragePath)
    }

    val tgameRootDir: String
        get() {
            val tgameResourceDir = "$internalStoragePath/tgame/"
            val file = File(tgameResourceDir)
            // The folder is created only when missing. A failed mkdirs is logged rather than
            // thrown, and the path is returned either way.
            if (!file.exists()) {
                makeDirExists(tgameResourceDir)
            }
            LogUtils.i(myTag, "tgameResourceDir path = $tgameResourceDir")
            return tgameResourceDir
        }

    val iamgeDir: String
    get() {
        val iamgeDir = "$externalStoragePath/image/"
        val file = File(iamgeDir)
        if (!file.exists()) {
            makeDirExists(iamgeDir)
        }
        LogUtils.i(myTag, "iamgeDir path = $iamgeDir")
        return iamgeDir
    }

    private fun getSecondStoragePath(): String? {
        // An unset variable yields null. If the variable is set but that folder does not exist,
        // the primary external root is used instead, and that root may itself be null.
        var path = System.getenv()["SECONDARY_STORAGE"]
        if (path == null) {
            return null
        }
        if (!FileUtils.isFolderExist(path)) {
            path = storageInterface.getExternalStorageDirectory()?.path
        }
        return path
    }

    private fun makeDirExists(path: String): String {
        val file = File(path)
        if (!file.exists()) {
            val result = file.mkdirs()
            LogUtils.v(myTag, "makeDirExists path = $path result = $result")
        }
        return path
    }
}
