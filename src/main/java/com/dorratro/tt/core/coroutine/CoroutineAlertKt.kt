/*
 * Builds a CoroutineAlert whose handling passes the exception to the given block and ignores the
 * context.
 */
@file:JvmName("CoroutineAlertKt")

package com.dorratro.tt.core.coroutine

import com.dorratro.tt.core.service.AlertException
import kotlin.coroutines.CoroutineContext

fun handleAlertException(block: (e: AlertException) -> Unit) = object : CoroutineAlert() {
    // 如何处理AlertException异常
    override fun onHandleException(context: CoroutineContext, e: AlertException) {
        block.invoke(e)
    }
}
