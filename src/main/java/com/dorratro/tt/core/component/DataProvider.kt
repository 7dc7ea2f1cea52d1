/*
 * Pairs an action name with a handler that turns a Param into a T.
 */
package com.dorratro.tt.core.component

interface DataProvider<Param, T> {
    val action: String
    fun onCall(type: Param): T
}
