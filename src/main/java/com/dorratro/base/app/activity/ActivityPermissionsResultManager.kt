/*
 * Acts as one permission-result listener that relays each result to every registered listener, so
 * a single entry point can feed many subscribers.
 */
package com.dorratro.base.app.activity

import androidx.fragment.app.FragmentActivity

object ActivityPermissionsResultManager : RequestPermissionsResultListener {

	/**
	 * Created on the first register call; before that, dispatch and unregister do nothing.
	 */
	private var resultListenerList: ArrayList<RequestPermissionsResultListener>? = null

	fun register(resultListener: RequestPermissionsResultListener) {
		if (resultListenerList == null) {
			resultListenerList = ArrayList<RequestPermissionsResultListener>()
		}
		resultListenerList?.add(resultListener)
	}

	fun unregister(resultListener: RequestPermissionsResultListener) {
		resultListenerList?.remove(resultListener)
	}

	override fun onRequestPermissionsResult(
		activity: FragmentActivity,
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	) {
		// Listeners are called in registration order.
		resultListenerList?.forEach {
			it.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
		}
	}
}
