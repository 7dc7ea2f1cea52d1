/*
 * Callback contract for permission results, carrying the activity, request code, permissions and
 * grant results.
 */
package com.dorratro.base.app.activity

import androidx.fragment.app.FragmentActivity

interface RequestPermissionsResultListener {
	fun onRequestPermissionsResult(
		activity: FragmentActivity,
		requestCode: Int,
		permissions: Array<String>,
		grantResults: IntArray
	)
}
