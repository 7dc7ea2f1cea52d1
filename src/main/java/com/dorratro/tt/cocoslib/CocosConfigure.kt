/*
 * Holds one Boolean constant, false, exposed to Java as a static field through @JvmField.
 */
package com.dorratro.tt.cocoslib

object CocosConfigure {
    @JvmField
    val v8shouldDebuggable: Boolean = false
}
