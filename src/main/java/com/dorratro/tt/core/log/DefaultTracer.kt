/*
 * Sends fatal reports into Log's error path, so a null throwable is logged as a plain error.
 */
package com.dorratro.tt.core.log

object DefaultTracer : FatalTracer {
    override fun fatal(tag: String, msg: String, t: Throwable?) {
        Log.e(tag, msg, t)
    }
}
