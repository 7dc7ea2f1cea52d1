/*
 * Process-wide flag, guarded by a lock, that records whether the default event bus has been set
 * up; EventUtil sets it once and checks it before each bus access.
 */
package com.dorratro.tt.core.event

object Hooks {
    var isBusInstalled: Boolean = false
    private val lock = byteArrayOf(0)

    fun ensureInstall() {
        synchronized(lock) {
            if (!isBusInstalled) {
                this.isBusInstalled = true
            }
        }
    }

    fun busInstanceCheck() {
        synchronized(lock) {
            if (!isBusInstalled) {
                throw RuntimeException("Fatal! Getting default event-bus before setup might cause unexpected result.")
            }
        }
    }
}
