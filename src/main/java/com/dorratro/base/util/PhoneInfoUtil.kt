/*
 * Classifies the current mobile network type as fast or slow from TelephonyManager.
 */
package com.dorratro.base.util

import android.content.Context
import android.telephony.TelephonyManager

object PhoneInfoUtil {
    /**
     * True on 3G and newer mobile networks; 2G and unknown types are slow.
     */
    fun isFastMobileNetwork(context: Context): Boolean {
        // Without a TelephonyManager, the network counts as slow.
        val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager ?: return false
        return when (tm.networkType) {
            // Any type not listed here counts as fast, including types added after this list.
            TelephonyManager.NETWORK_TYPE_UNKNOWN,
            TelephonyManager.NETWORK_TYPE_GPRS,
            TelephonyManager.NETWORK_TYPE_EDGE,
            TelephonyManager.NETWORK_TYPE_CDMA,
            TelephonyManager.NETWORK_TYPE_1xRTT,
            TelephonyManager.NETWORK_TYPE_IDEN,
            TelephonyManager.NETWORK_TYPE_GSM -> false
            else -> true
        }
    }
}
