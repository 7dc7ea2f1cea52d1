/*
 * Stores one process-wide target-value action for later lookup, returning null until initAction
 * runs.
 */
package com.dorratro.base.app.activity

import com.dorratro.base.app.activity.interfaces.ITargetValueAction
import com.dorratro.tt.core.log.Log

object TargetValueManager {
	private val myTag = "TargetValueManager"
	private var mTargetValueAction: ITargetValueAction? = null
	/**
	 * Every call logs, but only the first action passed is kept.
	 */
	fun initAction(action: ITargetValueAction) {
		Log.i(myTag, "mTargetValueAction init.")
		if (mTargetValueAction == null) {
			mTargetValueAction = action
		}
	}

	fun getTargetValueAction(): ITargetValueAction? {
		return mTargetValueAction
	}
}
