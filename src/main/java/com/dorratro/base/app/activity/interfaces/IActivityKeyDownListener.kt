/*
 * Single callback taking a key code and a possibly null KeyEvent.
 */
package com.dorratro.base.app.activity.interfaces

import android.view.KeyEvent

interface IActivityKeyDownListener {

    fun onKeyDown(keyCode: Int, event: KeyEvent?)
}
