/*
 * Holds two process-wide key-down hooks: a single callback that is set once and fetched by
 * callers, and a list of listeners that notifyKeyDown calls in registration order.
 */
package com.dorratro.base.app.activity

import android.view.KeyEvent
import com.dorratro.base.app.activity.interfaces.IActivityKeyDownListener
import com.dorratro.base.app.activity.interfaces.IkeyDownCallback
import com.dorratro.tt.core.log.Log

object KeyDownManager {
	private val myTag = "KeyDownManager"
	private var mKeyDownCallback: IkeyDownCallback? = null
	private val mKeyDownCallbackList = ArrayList<IActivityKeyDownListener>()

	/**
	 * The first call wins; later calls still log but leave the existing callback in place.
	 */
	fun initKeyDownCallback(listener: IkeyDownCallback) {
		Log.i(myTag, "mKeyDownCallback init.")
		if (this.mKeyDownCallback == null) {
			this.mKeyDownCallback = listener
		}
	}

	fun getKeyDownCallback(): IkeyDownCallback? {
		return mKeyDownCallback
	}

	fun addKeyDownListener(listener: IActivityKeyDownListener) {
		mKeyDownCallbackList.add(listener)
	}

	fun notifyKeyDown(code: Int, event: KeyEvent) {
		for (listener in mKeyDownCallbackList) {
			listener.onKeyDown(code, event)

		}
	}
}
