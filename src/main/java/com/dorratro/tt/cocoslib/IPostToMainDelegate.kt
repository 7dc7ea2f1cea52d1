/*
 * Callback that PostToMainHelper uses to run a runnable on the main thread; it passes 0 when no
 * delay is given.
 */
package com.dorratro.tt.cocoslib

interface IPostToMainDelegate {
    fun postToMain(runnable: Runnable, delay: Long)
}
