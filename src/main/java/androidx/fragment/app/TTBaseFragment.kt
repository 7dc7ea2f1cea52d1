/*
 * Times each fragment lifecycle step by wrapping the framework's perform methods. Each override
 * measures elapsed real time around the super call and writes a trace line tagged TAG with the
 * cost and the subclass's simple name. View creation adds two hooks: createMyView runs inside the
 * timed span before the framework builds the view, and wrapView may then swap the framework's view
 * for another, receiving both. Both hooks do nothing by default, so a subclass that overrides
 * neither keeps the framework's behaviour, only with tracing.
 */
package androidx.fragment.app

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorratro.tt.core.log.Log

abstract class TTBaseFragment : Fragment() {

    companion object {
        private const val TAG = "TRACE_INSIGHT_FRAGMENT"
    }

    /**
     * Simple name of the concrete subclass rather than of TTBaseFragment, because javaClass is
     * resolved at runtime.
     */
    protected val myTag: String = javaClass.simpleName

    // Each lifecycle step is timed and traced under TAG.
    override fun performResume() {
        val start = SystemClock.elapsedRealtime()
        super.performResume()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        // %5d right-aligns the cost in five columns, so a 12 ms resume logs 12 padded to width
        // five, which keeps costs aligned across trace lines.
        Log.trace(TAG, " %5d ms %s onResume", cost, myTag)
    }

    override fun performCreate(savedInstanceState: Bundle?) {
        val start = SystemClock.elapsedRealtime()
        super.performCreate(savedInstanceState)
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onCreate", cost, myTag)
    }

    override fun performCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ) {
        val start = SystemClock.elapsedRealtime()
        // Runs before super, so its time is counted in the onCreateView cost; its result is not
        // installed as the view, only handed to wrapView afterwards.
        val myView = createMyView(inflater, container, savedInstanceState)
        super.performCreateView(inflater, container, savedInstanceState)
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onCreateView", cost, myTag)
        // Subclasses may replace the created view with a wrapping one.
        this.mView?.let { this.mView = wrapView(myView, it) }
    }

    override fun performStart() {
        val start = SystemClock.elapsedRealtime()
        super.performStart()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onStart", cost, myTag)
    }

    override fun performPause() {
        val start = SystemClock.elapsedRealtime()
        super.performPause()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onPause", cost, myTag)
    }

    override fun performStop() {
        val start = SystemClock.elapsedRealtime()
        super.performStop()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onStop", cost, myTag)
    }

    override fun performDestroy() {
        val start = SystemClock.elapsedRealtime()
        super.performDestroy()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onDestroy", cost, myTag)
    }

    override fun performDestroyView() {
        val start = SystemClock.elapsedRealtime()
        super.performDestroyView()
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onDestroyView", cost, myTag)
    }

    override fun performActivityCreated(savedInstanceState: Bundle?) {
        val start = SystemClock.elapsedRealtime()
        super.performActivityCreated(savedInstanceState)
        val end = SystemClock.elapsedRealtime()
        val cost = end - start
        Log.trace(TAG, " %5d ms %s onActivityCreated", cost, myTag)
    }

    /**
     * The default returns null, which wrapView then receives as myView.
     */
    protected open fun createMyView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = null

    /**
     * Called only when the framework created a non-null view; the returned view replaces mView,
     * and the default keeps it unchanged.
     */
    open fun wrapView(myView: View?, view: View): View = view
}
