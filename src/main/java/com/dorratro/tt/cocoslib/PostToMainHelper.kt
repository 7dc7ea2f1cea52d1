package com.dorratro.tt.cocoslib

object PostToMainHelper {
    // Forwards runnables to the main thread through the registered delegate; does nothing if none is set
    var postToMainDelegate: IPostToMainDelegate? = null

    /**
     * Same as posting with a zero delay.
     */
    fun postToMain(runnable: Runnable) {
        postToMainDelegate?.postToMain(runnable, 0)
    }


    fun postToMain(runnable: Runnable, delay: Long) {
        postToMainDelegate?.postToMain(runnable, delay)
    }


}
