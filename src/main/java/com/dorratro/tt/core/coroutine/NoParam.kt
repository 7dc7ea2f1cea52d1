/*
 * Holds one shared instance; the private constructor prevents creating others.
 */
package com.dorratro.tt.core.coroutine

/**
 * no params
 */
class NoParam private constructor() {
    companion object {
        val instance = NoParam()
    }
}
