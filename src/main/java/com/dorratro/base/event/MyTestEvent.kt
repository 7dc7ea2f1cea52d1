/*
 * Single-string event; it lacks EnableRemoteEvent, so isSupportRemoteTransfer reports false for
 * it.
 */
package com.dorratro.base.event

data class MyTestEvent(val content: String)
