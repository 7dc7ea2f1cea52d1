/*
 * Declares a single hook that is handed an ActivityOwner to act on.
 */
package com.dorratro.base.app.activity.intercept

interface ActivityInterceptor {
    fun intercept(owner: ActivityOwner)
}
