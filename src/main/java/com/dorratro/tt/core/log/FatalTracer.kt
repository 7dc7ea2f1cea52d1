/*
 * Receives the fatal reports made through Log.f; the throwable is null when the caller passes
 * none.
 */
package com.dorratro.tt.core.log

interface FatalTracer {
    fun fatal(tag: String, msg: String, t: Throwable?)
}
