/*
 * Implements CmptCaller by building a CC call from a module name, an action name and an optional
 * parameter. The call runs either blocking or inside a suspendable coroutine. Both paths map
 * parameters the same way, check each CCResult, and return its keyless data item. In the async
 * path, a Throwable data item is rethrown in the awaiting coroutine, and cancelling that coroutine
 * cancels the CC call.
 */
package com.dorratro.base.component

import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponentCallback
import com.dorratro.tt.core.component.CmptCallException
import com.dorratro.tt.core.component.CmptCaller
import com.dorratro.tt.core.log.Log
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Routes component calls through the CC framework.
 */
class AndroidComponentProxy : CmptCaller {

    companion object {
        private const val myTag = "AndroidComponentProxy"
    }

    /**
     * Only reports a failed CCResult: its code and message go to Log.f together with a
     * CmptCallException.
     */
    private fun checkCallResult(result: CCResult) {
        if (!result.isSuccess) {
            val msg = "code = ${result.code}; msg = ${result.errorMessage}"
            Log.f(myTag, msg, CmptCallException())
        }
    }

    override fun action(module: String, action: String) {
        callImpl(module, action)
    }

    override fun action(module: String, action: String, param: Any) {
        callImpl(module, action, param)
    }

    /**
     * Returns the keyless data item of the blocking call's result, typed as T.
     */
    override fun <T> call(module: String, action: String): T? {
        return callImpl(module, action).getDataItemWithNoKey()
    }

    override fun <T> call(module: String, action: String, param: Any): T? {
        return callImpl(module, action, param).getDataItemWithNoKey()
    }

    /**
     * A null param adds nothing. A Map is added entry by entry, so mapOf("id" to 3) becomes
     * parameter id = 3. Any other value becomes the single keyless parameter.
     */
    private fun setParam(builder: CC.Builder, param: Any?): CC.Builder {
        param?.let {
            if (param is Map<*, *>) {
                for (p in param.entries) {
                    // A non-String key, as in mapOf(1 to "a"), throws IllegalArgumentException
                    // before the call is built or run.
                    val key = p.key as? String ?: throw IllegalArgumentException("${p.key} must be String")
                    builder.addParam(key, p.value)
                }
            } else {
                builder.setParamWithNoKey(param)
            }
        }
        return builder
    }

    /**
     * Blocking path shared by action and call; the result is checked before it is handed back.
     */
    private fun callImpl(module: String, action: String, param: Any? = null): CCResult {
        val builder = CC.obtainBuilder(module).setActionName(action)
        val cc = setParam(builder, param).build()
        return cc.call().apply {
            checkCallResult(this)
        }
    }

    override suspend fun actionAsync(module: String, action: String) {
        // Passing Unit as T only waits for completion; the data item is not returned.
        callAsyncImpl<Unit>(module, action)
    }

    override suspend fun actionAsync(module: String, action: String, param: Any?) {
        callAsyncImpl<Unit>(module, action, param)
    }

    /**
     * Builds the same call as callImpl, but runs it with callAsync and suspends until onResult
     * resumes the continuation.
     */
    private suspend fun <T> callAsyncImpl(module: String, action: String, param: Any? = null) = suspendCancellableCoroutine<T> {
        val builder = CC.obtainBuilder(module).setActionName(action)
        val cc = setParam(builder, param).build()

        // Cancelling the coroutine also cancels the CC call.
        it.invokeOnCancellation { e ->
            Log.i(myTag, "cancel by $e")
            cc.cancel()
        }

        cc.callAsync(object : IComponentCallback {
            override fun onResult(cc: CC, r: CCResult) {
                // A cancelled continuation must not be resumed, so a late result is logged and
                // dropped.
                if (!it.isActive) {
                    Log.i(myTag, "ignore result $r for it is cancel.")
                    return
                }
                checkCallResult(r)
                val result = r.getDataItemWithNoKey<T>()
                Log.d(myTag, "module = $module; action = $action; result = $r")
                // A Throwable delivered as data is thrown to the awaiting coroutine instead of
                // being returned.
                when (result) {
                    is Throwable -> {
                        Log.d(myTag, "resumeWithException $result")
                        it.resumeWithException(result)
                    }
                    else -> {
                        Log.d(myTag, "resume $result")
                        it.resume(result)
                    }
                }
            }
        })
    }

    override suspend fun <T> callAsync(module: String, action: String): T? {
        return callAsyncImpl(module, action)
    }

    override suspend fun <T> callAsync(module: String, action: String, param: Any?): T? {
        return callAsyncImpl(module, action, param)
    }
}
