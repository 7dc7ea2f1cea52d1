/*
 * Context element that drives a loading indicator around coroutine work: startLoading calls
 * onStart with one-shot overrides if set, otherwise the constructor defaults, and stopLoading
 * calls onStop. Setters return this for chaining.
 */
package com.dorratro.tt.core.coroutine

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.isActive

abstract class CoroutineLoading(
    private val defaultContent: String = "",
    private val defaultCancellable: Boolean = false
) : AbstractCoroutineContextElement(CoroutineLoading) {
    companion object Key : CoroutineContext.Key<CoroutineLoading>

    /**
     * 开始加载
     */
    protected abstract fun onStart(context: CoroutineContext, content: String, cancellable: Boolean)

    /**
     * 结束加载
     */
    protected abstract fun onStop(context: CoroutineContext)

    private var mEnableLoading = true
    /**
     * One-shot overrides, cleared after the next enabled startLoading. For example,
     * setDisposableContent("Saving") followed by two starts gives "Saving" and then
     * defaultContent.
     */
    private var mDisposableContent: String? = null
    private var mDisposableCancellable: Boolean? = null

    fun setEnable(enable: Boolean): CoroutineLoading {
        mEnableLoading = enable
        return this
    }

    fun setDisposableContent(disposableContent: String): CoroutineLoading {
        mDisposableContent = disposableContent
        return this
    }

    fun setDisposableCancellable(disposableCancellable: Boolean): CoroutineLoading {
        mDisposableCancellable = disposableCancellable
        return this
    }

    fun startLoading(context: CoroutineContext) {
        // While disabled, nothing runs and pending overrides are kept for a later enabled start.
        if (mEnableLoading) {
            val content = mDisposableContent ?: defaultContent
            val cancellable = mDisposableCancellable ?: defaultCancellable
            onStart(context, content, cancellable)
            mDisposableContent = null
            mDisposableCancellable = null
        }
    }

    fun stopLoading(context: CoroutineContext) {
        // onStop also runs while disabled if the context's Job is no longer active, such as after
        // cancellation; a context with no Job counts as active.
        if (mEnableLoading || !context.isActive) {
            onStop(context)
        }
    }
}
