/*
 * Boolean back-press handling by target value, plus key-down handling with a music-volume
 * adjustment flag.
 */
package com.dorratro.base.app.activity.interfaces

import android.app.Activity

interface IkeyDownCallback {

    fun onBackPressed(activity: Activity?, targetValue: Int, vararg params: Any?): Boolean

    fun onKeyDown(keyCode: Int, activity: Activity?, adjustMusicVolume: Boolean)
}
