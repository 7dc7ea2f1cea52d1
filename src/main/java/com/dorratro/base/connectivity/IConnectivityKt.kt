/*
 * Extension properties that compare the cached networkState, not a fresh system query, with the
 * IConnectivity codes.
 */
@file:JvmName("IConnectivityKt")

package com.dorratro.base.connectivity

val IConnectivity.isWifi: Boolean
    get() = networkState == IConnectivity.NETWORK_WIFI

val IConnectivity.isMobile: Boolean
    get() = IConnectivity.NETWORK_MOBILE == networkState

val IConnectivity.unavailable: Boolean
    get() = networkState == IConnectivity.NETWORK_UNAVAILABLE
