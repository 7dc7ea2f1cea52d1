/*
 * Adds its own show path and view-bound coroutine support to DialogFragment. The show overloads
 * set DialogFragment's internal shown and dismissed flags, add the fragment to a transaction, then
 * commit with or without allowing state loss. Coroutine work is resumed once the view exists and
 * cancelled before the view is torn down. Toast, loading and main-scope helpers are created
 * lazily, and the UI context combines the loading and toast contexts.
 */
package androidx.fragment.app

import android.os.Bundle
import android.view.View
import com.dorratro.base.app.base.DefaultAlert
import com.dorratro.base.app.base.DefaultLoadingContext
import com.dorratro.tt.core.coroutine.CoroutineAlert
import com.dorratro.tt.core.coroutine.CoroutineLoading
import com.dorratro.tt.core.coroutine.MainCoroutineScope
import com.dorratro.tt.core.coroutine.MainCoroutineSupport
import com.dorratro.tt.core.coroutine.ResumeMainCoroutineScope
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.log.Log
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job

open class FixedDialogFragment : DialogFragment(), MainCoroutineSupport {
    override fun cancelCoroutine() = super.cancelCoroutine()

    override fun resumeCoroutine() = super.resumeCoroutine()

    override fun launch(context: CoroutineContext, start: CoroutineStart, block: suspend CoroutineScope.() -> Unit): Job = super.launch(context, start, block)

    override fun <T> async(context: CoroutineContext, start: CoroutineStart, block: suspend CoroutineScope.() -> T): Deferred<T> = super.async(context, start, block)

    /**
     * Built on first read and keeps only a weak reference to whichever activity is attached at
     * that moment; a read before attachment wraps null.
     */
    override val toastContext: CoroutineAlert by lazy { DefaultAlert(WeakReference(activity)) }

    override val loadingContext: CoroutineLoading by lazy { DefaultLoadingContext(WeakReference(activity)) }

    override val mainScope: MainCoroutineScope by lazy { ResumeMainCoroutineScope(TDispatchers.Main) }

    /**
     * Reading this forces both lazy helpers above to be created.
     */
    override val uiContext: CoroutineContext by lazy { loadingContext + toastContext }

    protected val myTag: String = this.javaClass.simpleName

    override val logTag: String = myTag

    fun show(fragmentManager: FragmentManager, tag: String, allowStateLoss: Boolean): Int {
        val transaction = fragmentManager.beginTransaction()
        return show(transaction, tag, allowStateLoss)
    }

    /**
     * The flags are set before add and commit so the dialog counts as shown by this fragment; the
     * returned id is whatever the commit returns, for example -1 when the transaction is not added
     * to the back stack.
     */
    protected fun show(transaction: FragmentTransaction, tag: String, allowStateLoss: Boolean): Int {
        mDismissed = false
        mShownByMe = true
        transaction.add(this, tag)
        mViewDestroyed = false
        mBackStackId = if (allowStateLoss) {
            transaction.commitAllowingStateLoss()
        } else {
            transaction.commit()
        }
        return mBackStackId
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(myTag, "$myTag onViewCreated")
        resumeCoroutine()
    }

    override fun onDestroyView() {
        // Cancelling before super stops coroutine work while the view still exists.
        cancelCoroutine()
        super.onDestroyView()
    }
}
