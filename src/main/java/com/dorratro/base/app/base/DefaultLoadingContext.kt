/*
 * Bridges coroutine loading callbacks to a progress dialog: onStart shows it on the weakly held
 * activity, and onStop dismisses it.
 */
package com.dorratro.base.app.base

import androidx.fragment.app.FragmentActivity
import com.dorratro.base.util.UIUtil
import com.dorratro.tt.core.coroutine.CoroutineLoading
import java.lang.ref.WeakReference
import kotlin.coroutines.CoroutineContext

class DefaultLoadingContext(private val activityRef: WeakReference<FragmentActivity>) : CoroutineLoading() {
    override fun onStart(context: CoroutineContext, content: String, cancellable: Boolean) {
        // If the activity has already been collected, no dialog is shown, but onStop still calls
        // dismissProgress without checking.
        activityRef.get()?.apply {
            UIUtil.showProgress(this, content, cancellable, 20 * 1000)
        }
    }

    override fun onStop(context: CoroutineContext) {
        UIUtil.dismissProgress()
    }
}
