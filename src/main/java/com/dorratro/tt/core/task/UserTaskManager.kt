/*
 * Runs user tasks at login and logout, with the stored uid choosing onLogin or onLogout. Queued
 * lists are not cleared, so a task queued before login runs again at each later login and logout.
 */
package com.dorratro.tt.core.task

import com.dorratro.tt.core.log.Log

object UserTaskManager : BaseTaskManager<UserTask>() {

    private var mUid = 0

    override fun execute(task: UserTask) {
        // Any uid of zero or below, including after logout, takes the onLogout branch.
        if (mUid > 0) {
            Log.i(myTag, "login: execute ${task.name}")
            task.onLogin(mUid)
        } else {
            Log.i(myTag, "logout: execute ${task.name}")
            task.onLogout(mUid)
        }
    }

    @Synchronized
    fun login(uid: Int) {
        Log.i(myTag, "user login begin")
        mUid = uid
        executeTasks(true)
        Log.i(myTag, "user login end")
    }

    @Synchronized
    fun logout() {
        Log.i(myTag, "user logout begin")
        mUid = 0
        executeTasks(false)
        Log.i(myTag, "user logout end")
    }

}
