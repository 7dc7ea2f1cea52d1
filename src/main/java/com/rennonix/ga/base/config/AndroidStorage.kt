/*
 * Implements StorageInterface with a Context and Environment. App directories come from the
 * application context, and the shared external paths are returned only when the storage permission
 * is granted.
 */
package com.rennonix.ga.base.config

import android.content.Context
import android.os.Environment
import com.rennonix.ga.base.util.ResourceHelper
import com.rennonix.ga.service.util.PermissionHelper
import java.io.File

class AndroidStorage(private val context: Context) : StorageInterface {

    /**
     * takeIf on this yields null when permission is missing, so Environment is never queried and
     * the caller receives null.
     */
    override fun getExternalStorageDirectory() = takeIf { hasStoragePermission() }?.let { Environment.getExternalStorageDirectory() }

    /**
     * Permission is checked against ResourceHelper's application, not against the injected
     * context.
     */
    private fun hasStoragePermission(): Boolean = PermissionHelper.hasStoragePermission(
        ResourceHelper.getApplication()
    )

    override fun hasExternalStorageMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    override fun getPackageName(): String {
        return context.packageName
    }

    override fun getFilesDir(): File {
        return context.applicationContext.filesDir
    }

    override fun getCacheDir(): File {
        return context.applicationContext.cacheDir
    }

    /**
     * Can return null when shared storage is unavailable, as the platform getExternalFilesDir
     * does.
     */
    override fun getExternalFilesDir(): File? {
        return context.applicationContext.getExternalFilesDir(null)
    }

    override fun getExternalCacheDir(): File? {
        return context.applicationContext.externalCacheDir
    }

    override fun getApplicationInfoDataDir(): String {
        return context.applicationInfo.dataDir
    }

    /**
     * Uses the same permission gate as getExternalStorageDirectory and resolves the public
     * Downloads directory.
     */
    override fun getExternalStoragePublicDirectory() =
        takeIf { hasStoragePermission() }?.let { Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) }
}
