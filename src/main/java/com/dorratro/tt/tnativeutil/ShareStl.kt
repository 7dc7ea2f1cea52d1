package com.dorratro.tt.tnativeutil

/**
 * Loads the shared C++ runtime that the native libraries link against, once.
 */
object ShareStl {
    private var loaded = false

    @Synchronized
    fun init() {
        if (!loaded) {
            System.loadLibrary("c++_shared")
            loaded = true
        }
    }
}
