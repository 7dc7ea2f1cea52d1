/*
 * Default CoroutineAlert that only writes the context and the formatted error message to the debug
 * log.
 */
package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.log.Log
import com.dorratro.tt.core.service.AlertException
import com.dorratro.tt.core.service.errMsgFormat
import kotlin.coroutines.CoroutineContext

class EmptyCoroutineAlert : CoroutineAlert() {
    override fun onHandleException(context: CoroutineContext, e: AlertException) {
        Log.d("alert", "$context has exception ${e.errMsgFormat}")
    }
}
