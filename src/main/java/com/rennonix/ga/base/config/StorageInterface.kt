/*
 * Declares the storage locations and mount state that AndroidStorage answers. A nullable return
 * means that location may be unavailable.
 */
package com.rennonix.ga.base.config

import java.io.File

interface StorageInterface {

    fun getExternalStorageDirectory(): File?

    fun hasExternalStorageMounted(): Boolean

    fun getPackageName(): String

    fun getFilesDir(): File

    fun getCacheDir(): File

    fun getExternalFilesDir(): File?

    fun getApplicationInfoDataDir(): String?

    fun getExternalCacheDir(): File?

    fun getExternalStoragePublicDirectory(): File?
}
