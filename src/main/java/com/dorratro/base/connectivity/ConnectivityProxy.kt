/*
 * Tracks connectivity through the capability-based ConnectivityManager API and a default-network
 * callback, which needs Android N or later. The constructor reads the active network's transports
 * once into mNetworkState, then registers a callback. That callback rewrites the state on
 * onCapabilitiesChanged and onLost and fires the listener lists. Availability is a separate flag,
 * set by onAvailable and onLost and re-queried lazily while it is false. networkDescription always
 * reads live capabilities. Listeners are kept in two lazily created lists, each locked on itself
 * during add, remove and dispatch.
 */
package com.dorratro.base.connectivity

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Build

import androidx.annotation.RequiresApi

import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_MOBILE
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_OTHER
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_UNAVAILABLE
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_WIFI
import com.dorratro.base.util.PhoneInfoUtil
import com.dorratro.tt.core.log.Log

@RequiresApi(Build.VERSION_CODES.N)
class ConnectivityProxy(private val application: Application) : IConnectivity {

    companion object {
        private const val myTag = "ConnectivityProxy"
    }

    private val manager: ConnectivityManager by lazy {
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override val networkState: Int
        get() = mNetworkState

    private var mNetworkState = 0

    /**
     * Transports are tested Wi-Fi first, so a network reporting both Wi-Fi and cellular transports
     * reads as "wifi". Null capabilities give "unavailable".
     */
    override val networkDescription: String
        get() {
            val network = manager.activeNetwork
            val networkCapabilities = manager.getNetworkCapabilities(network)
            return if (networkCapabilities != null) {
                when {
                    isWifiAvailable(networkCapabilities) -> "wifi"
                    isMobileAvailable(networkCapabilities) -> {
                        if (PhoneInfoUtil.isFastMobileNetwork(application)) {
                            "3g"
                        } else {
                            "2g"
                        }
                    }
                    else -> "other"
                }
            } else "unavailable"
        }
    override val isNetworkAvailable: Boolean
        get() = mAvailable

    // 尚未收到可用回调时，主动查询当前网络
    private var mAvailable = false
        get() {
            // Once the flag is true, it is returned without a query until onLost resets it. While
            // it is false, each read calls isConnected and keeps a true result. For example, after
            // onLost a read that finds another active network flips the flag back to true.
            if (!field) {
                field = isConnected()
            }
            return field
        }

    private var mNetworkStateCallbacks: MutableList<((Int) -> Unit)>? = null
    private var mConnectivityCallbacks: MutableList<((Boolean) -> Unit)>? = null

    init {
        checkNetworkState()
        registerNetworkCallback()
    }

    /**
     * Counts Wi-Fi, cellular, Ethernet and VPN transports as connected. Any other transport, or
     * null capabilities, gives false.
     */
    private fun isConnected(): Boolean {
        val network = manager.activeNetwork
        val networkCapabilities = manager.getNetworkCapabilities(network)
        Log.i(myTag, "isConnected $networkCapabilities")
        return networkCapabilities != null && (isWifiAvailable(networkCapabilities)
                || isMobileAvailable(networkCapabilities)
                || isOtherAvailable(networkCapabilities))
    }

    private fun isWifiAvailable(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
    }

    private fun isMobileAvailable(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
    }

    private fun isOtherAvailable(networkCapabilities: NetworkCapabilities): Boolean {
        return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
    }

    /**
     * Tests transports in the same order as isConnected. A network whose transports match none of
     * the checks is recorded as NETWORK_UNAVAILABLE, whereas onCapabilitiesChanged records the
     * same network as NETWORK_OTHER.
     */
    override fun checkNetworkState(): Int {
        val network = manager.activeNetwork
        val networkCapabilities = manager.getNetworkCapabilities(network)
        mNetworkState = when {
            networkCapabilities == null -> NETWORK_UNAVAILABLE
            isWifiAvailable(networkCapabilities) -> {
                NETWORK_WIFI
            }
            isMobileAvailable(networkCapabilities) -> {
                NETWORK_MOBILE
            }
            isOtherAvailable(networkCapabilities) -> {
                NETWORK_OTHER
            }
            else -> NETWORK_UNAVAILABLE
        }
        Log.d(myTag, "checkNetworkInfo: $mNetworkState; $networkCapabilities")
        return mNetworkState
    }

    /**
     * Duplicates are kept, so registering the same function twice makes it run twice per event.
     */
    override fun registerNetworkStateCallback(callback: (Int) -> Unit) {
        if (mNetworkStateCallbacks == null) {
            mNetworkStateCallbacks = arrayListOf()
        }
        mNetworkStateCallbacks!!.let {
            synchronized(it) {
                it.add(callback)
            }
        }
    }

    /**
     * Matches by equality, that is, the same lambda instance given at registration. Before the
     * first registration this does nothing.
     */
    override fun unregisterNetworkStateCallback(callback: (Int) -> Unit) {
        mNetworkStateCallbacks?.let {
            synchronized(it) {
                it.remove(callback)
            }
        }
    }

    override fun registerConnectivityCallback(callback: (Boolean) -> Unit) {
        if (mConnectivityCallbacks == null) {
            mConnectivityCallbacks = arrayListOf()
        }
        mConnectivityCallbacks!!.let {
            synchronized(it) {
                it.add(callback)
            }
        }
    }

    override fun unregisterConnectivityCallback(callback: (Boolean) -> Unit) {
        mConnectivityCallbacks?.let {
            synchronized(it) {
                it.remove(callback)
            }
        }
    }

    /**
     * Runs listeners on the thread that delivers the network callback, while holding the list's
     * lock.
     */
    private fun onAvailableCallback(available: Boolean) {
        mConnectivityCallbacks?.let {
            synchronized(it) {
                for (callback in it) {
                    callback(available)
                }
            }
        }
    }

    private fun onStateCallback(networkState: Int) {
        mNetworkStateCallbacks?.let {
            synchronized(it) {
                for (callback in it) {
                    callback(networkState)
                }
            }
        }

    }


    /**
     * Follows the system default network, so the events describe whichever network is currently
     * the default rather than every network.
     */
    private fun registerNetworkCallback() {
        manager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {

            // Sets both cached values to unavailable, then notifies state listeners before
            // availability listeners, the reverse of the order in CompatibleConnectivity's
            // receiver.
            override fun onLost(network: Network) {
                super.onLost(network)
                Log.i(myTag, "onLost $network")
                mAvailable = false
                mNetworkState = IConnectivity.NETWORK_UNAVAILABLE
                onStateCallback(mNetworkState)
                onAvailableCallback(false)
            }

            // Only the availability flag changes here; mNetworkState keeps its old value until
            // onCapabilitiesChanged reports the new network's transports.
            override fun onAvailable(network: Network) {
                super.onAvailable(network)
                Log.i(myTag, "onAvailable $network")
                mAvailable = true
                onAvailableCallback(true)
            }


            // onUnavailable, onLosing and onBlockedStatusChanged only log; they change no state
            // and notify no listener.
            override fun onUnavailable() {
                super.onUnavailable()
                Log.i(myTag, "onUnavailable")
            }

            override fun onLosing(network: Network, maxMsToLive: Int) {
                super.onLosing(network, maxMsToLive)
                Log.i(myTag, "onLosing $network")
            }

            override fun onCapabilitiesChanged(
                network: Network,
                networkCapabilities: NetworkCapabilities
            ) {
                super.onCapabilitiesChanged(network, networkCapabilities)
                // Kept only to decide whether to log. State listeners are notified on every
                // capability change, even when the state value has not changed.
                val lastState = mNetworkState
                mNetworkState = when {
                    isWifiAvailable(networkCapabilities) -> {
                        NETWORK_WIFI
                    }
                    isMobileAvailable(networkCapabilities) -> {
                        NETWORK_MOBILE
                    }
                    else -> NETWORK_OTHER
                }
                onStateCallback(mNetworkState)
                if (mNetworkState != lastState) {
                    Log.i(
                        myTag,
                        "onCapabilitiesChanged $network, networkState $mNetworkState, $networkCapabilities"
                    )
                }
            }

            override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
                super.onBlockedStatusChanged(network, blocked)
                Log.i(myTag, "onBlockedStatusChanged $network $blocked")
            }
        })
    }
}
