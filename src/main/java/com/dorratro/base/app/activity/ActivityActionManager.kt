/*
 * Holds a process-wide list of activity hooks and passes start-activity, finish and back-press
 * events from BaseActivity to each hook in registration order.
 */
package com.dorratro.base.app.activity

import android.content.Intent
import android.os.Bundle
import com.dorratro.base.app.activity.interfaces.IActivityAction
import com.dorratro.base.app.base.BaseActivity

object ActivityActionManager {
	private val actionList: ArrayList<IActivityAction> = ArrayList()
	/**
	 * There is no duplicate check, so adding the same hook twice makes it run twice per event.
	 */
	fun addAction(action: IActivityAction) {
		actionList.add(action)
	}

	fun notifyStartActivity(act: BaseActivity, intent: Intent?, requestCode: Int, options: Bundle?) {
		for (action in actionList) {
			action.onStartActivity(act, intent, requestCode, options)
		}
	}

	fun notifyFinish(act: BaseActivity) {
		for (action in actionList) {
			action.onFinish(act)
		}
	}

	fun notifyBackPressed(act: BaseActivity) {
		for (action in actionList) {
			action.onBackPressed(act)
		}
	}
}
