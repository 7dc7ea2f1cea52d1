/*
 * Reads the channel id stored under META_CHANNEL in the app's manifest meta-data. It returns null
 * for a null context, a missing key or any exception.
 */
package com.dorratro.tgame.packaging.tgame_mult_channel_packaging_plugin.helper.util

import android.content.Context
import android.content.pm.PackageManager

object AndroidFlavorChannelUtil {

    fun getAndroidFlavorChannelId(context: Context?): String? {
        context?.let {
            try {
                val pm = context.packageManager
                val appInfo = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
                // A missing key makes getString return null. A null metaData bundle throws here
                // and is turned into null by the catch.
                val channel = appInfo.metaData.getString("META_CHANNEL") //META_CHANNEL是AndroidManifest中指定渠道的meta-data key
                PackagingLog.e("AnxdroidFlavorChannelUtil", "get meta_channel = $channel")
                return channel
            } catch (e: Exception) {
                PackagingLog.e("AndroidFlavorChannelUtil", "error :" + e.message)
                return null
            }
        }
        return null
    }
}
