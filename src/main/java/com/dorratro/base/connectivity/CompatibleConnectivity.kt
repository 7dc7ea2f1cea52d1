/*
 * Tracks network connectivity with the type-based ConnectivityManager API and a
 * CONNECTIVITY_ACTION broadcast receiver. The constructor computes the current state once and
 * registers a NetworkReceiver. On each broadcast, that receiver's lambda recomputes the state,
 * notifies availability listeners, then notifies state listeners. networkState returns that cached
 * value, while networkDescription and isNetworkAvailable query the manager on every read.
 * Listeners live in two lazily created lists, and each list is locked on itself during add, remove
 * and dispatch.
 */
package com.dorratro.base.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_MOBILE
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_OTHER
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_UNAVAILABLE
import com.dorratro.base.connectivity.IConnectivity.Companion.NETWORK_WIFI
import com.dorratro.base.util.PhoneInfoUtil
import com.dorratro.tt.core.log.Log

class CompatibleConnectivity(private val application: Application) : IConnectivity {

    companion object {
        private const val myTag = "CompatibleConnectivity"
    }

    private val manager: ConnectivityManager by lazy {
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    }

    override val networkState: Int
        get() = mNetworkState


    /**
     * Read live on each access, not from mNetworkState. A mobile connection is reported as "3g" or
     * "2g" depending on PhoneInfoUtil.isFastMobileNetwork. A missing or disconnected active
     * network gives "unavailable".
     */
    override val networkDescription: String
        get() {
            val activeNetworkInfo = manager.activeNetworkInfo
            return if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
                when (activeNetworkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> "wifi"
                    ConnectivityManager.TYPE_MOBILE -> if (PhoneInfoUtil.isFastMobileNetwork(application)) {
                        "3g"
                    } else {
                        "2g"
                    }
                    else -> "other"
                }
            } else "unavailable"
        }

    override val isNetworkAvailable: Boolean
        get() = isConnected()

    /**
     * Declared before the init block, so its initializer runs first and the value that
     * checkNetworkState assigns in init is not overwritten with 0.
     */
    private var mNetworkState = 0

    private var mNetworkStateCallbacks: MutableList<((Int) -> Unit)>? = null
    private var mConnectivityCallbacks: MutableList<((Boolean) -> Unit)>? = null

    init {
        checkNetworkState()
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // Each broadcast recomputes the state, tells connectivity listeners whether it differs
        // from NETWORK_UNAVAILABLE, and then passes the new state code to state listeners.
        application.registerReceiver(NetworkReceiver {
            mNetworkState = checkNetworkState()
            onAvailableCallback(mNetworkState != NETWORK_UNAVAILABLE)
            onStateCallback(mNetworkState)
        }, filter)
    }

    /**
     * Checks only the Wi-Fi and mobile network slots, so a connection of another type, which
     * checkNetworkState reports as NETWORK_OTHER, reads as not available here.
     */
    private fun isConnected(): Boolean {
        val isWIFIAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI)?.isConnected
                ?: false
        val isMobileAvailable = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)?.isConnected
                ?: false
        Log.i(myTag, "isWifiAvailable $isWIFIAvailable, isMobileAvailable $isMobileAvailable")
        return isWIFIAvailable || isMobileAvailable
    }

    /**
     * Also stores its result in mNetworkState, so calling it refreshes networkState for later
     * reads.
     */
    override fun checkNetworkState(): Int {
        val activeNetworkInfo = manager.activeNetworkInfo
        mNetworkState = if (activeNetworkInfo != null && activeNetworkInfo.isConnected) {
            when (activeNetworkInfo.type) {
                ConnectivityManager.TYPE_WIFI -> NETWORK_WIFI
                ConnectivityManager.TYPE_MOBILE -> NETWORK_MOBILE
                else -> NETWORK_OTHER
            }
        } else {
            NETWORK_UNAVAILABLE
        }
        Log.i(myTag, "checkNetworkState: $mNetworkState")
        return mNetworkState
    }

    /**
     * The list is created on the first registration. Registering the same function a second time
     * adds it again, and it then runs twice per event.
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
     * Removal matches by equality, which for Kotlin lambdas means the same instance that was
     * passed at registration. Before any registration this does nothing.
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
     * Listeners run while the list's lock is held, so a registration from another thread waits
     * until the dispatch loop ends.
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
     * Nested, not inner, so it holds only the lambda and reaches the outer instance through what
     * that lambda captures.
     */
    class NetworkReceiver(private val runnable: () -> Unit) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            Log.d(myTag, "receive network changed")
            runnable.invoke()
        }
    }
}
