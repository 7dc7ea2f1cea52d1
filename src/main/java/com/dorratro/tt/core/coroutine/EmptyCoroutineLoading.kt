/*
 * No-op CoroutineLoading: both hooks ignore their arguments, so loading calls show nothing.
 */
package com.dorratro.tt.core.coroutine

import kotlin.coroutines.CoroutineContext

class EmptyCoroutineLoading : CoroutineLoading() {
    override fun onStart(context: CoroutineContext, content: String, cancellable: Boolean) {}

    override fun onStop(context: CoroutineContext) {}
}
