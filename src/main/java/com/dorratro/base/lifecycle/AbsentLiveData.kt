package com.dorratro.base.lifecycle

import androidx.lifecycle.LiveData

import com.dorratro.tt.core.concurrents.MainThreadUtil

class AbsentLiveData<T> private constructor() : LiveData<T>() {

    companion object {
        fun <T> create(): LiveData<T> {
            return AbsentLiveData<T>()
        }
    }

    /**
     * Starts at null so observers receive one null emission. Off the main thread, that null
     * arrives only after the posted task runs.
     */
    init {
        // use post instead of set since this can be created on any thread
        if (MainThreadUtil.isMainThread()) {
            value = null
        } else {
            postValue(null)
        }
    }
}
