/*
 * Reads values from the manifest meta-data of the app's own package: a channel id, a build number
 * and a flavor name. The flavor name decides whether the build is internal. Each reader catches
 * every exception and falls back to "", 0 or "". The internal-build answer is cached in
 * mInternalBuild once isInternalBuild has run, and isInternal reuses it from then on.
 */
package com.dorratro.base.util

import android.content.Context
import android.content.pm.PackageManager

import com.dorratro.tt.core.log.Log
import com.rennonix.ga.base.util.ResourceHelper

object AppMetaDataUtil {
    fun getChannelID(context: Context?): String {
        var gcid: String? = ""
        try {
            if (context != null) {
                val packageManager = context.getPackageManager()
                val applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
                )
                // GAChannel may hold an Int or any other type, and both branches use toString(),
                // so 1001 becomes "1001". A missing key leaves "". A null meta-data bundle throws
                // inside the try, and the empty default is returned.
                val obj = applicationInfo.metaData["GAChannel"]
                if (obj is Int) {
                    gcid = obj.toString()
                } else if (obj != null) {
                    gcid = obj.toString()
                }
            }
        } catch (ex: Exception) {
            Log.e("", "gcid failed ", ex)
        }
        return gcid ?: ""
    }

    fun getSvnBuildVersion(context: Context?): Int {
        var version = 0
        try {
            if (context != null) {
                val packageManager = context.getPackageManager()
                val applicationInfo = packageManager.getApplicationInfo(
                    context.getPackageName(),
                    PackageManager.GET_META_DATA
                )
                // getInt returns 0 when the key is absent or is not stored as an int.
                version = applicationInfo.metaData.getInt("SvnBuildVersion")
            }
        } catch (ex: Exception) {
            Log.e("", ex.toString())
        }
        return version
    }

    private fun getFlavorName(context: Context): String {
        var flavorName = ""
        try {
            val packageManager = context.getPackageManager()
            val applicationInfo = packageManager.getApplicationInfo(
                context.getPackageName(),
                PackageManager.GET_META_DATA
            )
            flavorName = applicationInfo.metaData.getString("flavor_name") ?: ""
        } catch (ex: Exception) {
            Log.e("", ex.toString())
        }
        return flavorName
    }

    /**
     * Stays null until isInternalBuild first runs. After that it holds the result, and the flavor
     * is not read again.
     */
    private var mInternalBuild: Boolean? = null
    fun isInternalBuild(context: Context): Boolean {

        // On a cache hit, also { return it } returns straight from the function. Otherwise the
        // flavor is compared with "internal" and the result is stored. A failed meta-data read
        // therefore caches false.
        return mInternalBuild?.also { return it }
            ?: ("internal" == getFlavorName(context)).also { mInternalBuild = it }
    }

    val isInternal: Boolean
        get() {
            // Without a cached value it borrows a context from ResourceHelper's context holder. If
            // the holder is empty it reports false, and nothing is cached.
            return mInternalBuild ?: (ResourceHelper.getContextHolder().get()?.let {
                isInternalBuild(
                    it
                )
            } ?: false)
        }
}
