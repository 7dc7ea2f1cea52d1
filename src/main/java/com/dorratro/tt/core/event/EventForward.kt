/*
 * Second sink that EventUtil calls after each regular or sticky post to its own bus.
 */
package com.dorratro.tt.core.event

interface EventForward {
    fun post(event: Any)
    fun postSticky(event: Any)
}
