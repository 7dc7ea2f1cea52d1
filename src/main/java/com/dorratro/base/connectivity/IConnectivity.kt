/*
 * Defines the connectivity contract that both implementations share and the integer state codes
 * they report. A factory picks ConnectivityProxy when SystemVersionUtils.hasNougat() is true and
 * CompatibleConnectivity otherwise.
 */
package com.dorratro.base.connectivity

import android.app.Application

import com.dorratro.base.util.SystemVersionUtils

interface IConnectivity {

    val networkState: Int

    val networkDescription: String

    val isNetworkAvailable: Boolean

    fun checkNetworkState(): Int

    fun registerNetworkStateCallback(callback: (Int) -> Unit)

    fun unregisterNetworkStateCallback(callback: (Int) -> Unit)

    fun registerConnectivityCallback(callback: (Boolean) -> Unit)

    fun unregisterConnectivityCallback(callback: (Boolean) -> Unit)

    companion object {

        const val NETWORK_UNAVAILABLE = 0
        const val NETWORK_WIFI = 1
        const val NETWORK_MOBILE = 2
        const val NETWORK_OTHER = 3

        // Each call builds a new instance, which registers its own system listener and starts with
        // its own empty listener lists.
        fun buildConnectivity(application: Application): IConnectivity {
            return if (SystemVersionUtils.hasNougat()) {
                ConnectivityProxy(application)
            } else {
                CompatibleConnectivity(application)
            }
        }
    }
}
