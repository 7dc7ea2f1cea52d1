/*
 * Stores a single process-wide status-bar action for later lookup; init keeps only the first one
 * given and ignores later calls.
 */
package com.dorratro.base.app.activity

import com.dorratro.base.app.activity.interfaces.IStatusBarAction

object StatusBarActionManager {
	private var mStatusBarAction: IStatusBarAction? = null
	fun init(statusBarAction: IStatusBarAction) {
		if (mStatusBarAction == null) {
			mStatusBarAction = statusBarAction
		}
	}

	fun getStatusBarAction(): IStatusBarAction? {
		return mStatusBarAction
	}
}
