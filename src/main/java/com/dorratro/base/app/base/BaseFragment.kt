/*
 * Base fragment that logs each lifecycle step, reports visibility changes to
 * FragmentStatisticsManager and ties coroutine support to the view: resumeCoroutine runs in
 * onViewCreated and cancelCoroutine before the view is destroyed. Visibility hints go to direct
 * BaseFragment children through childFragmentManager, while hidden changes recurse through every
 * nested level. Three statistics flags are saved in onSaveInstanceState and read back in onCreate,
 * so a restored instance keeps them. Event sources leave EventCenter when the view is destroyed,
 * and also on pause if a subclass opts in, in which case addEvents re-registers them on resume.
 */
package com.dorratro.base.app.base

import android.content.Context
import android.os.Bundle
import android.view.View

import androidx.collection.ArrayMap
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.TTBaseFragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider

import com.dorratro.base.util.UIUtil
import com.dorratro.tt.core.coroutine.CoroutineAlert
import com.dorratro.tt.core.coroutine.CoroutineLoading
import com.dorratro.tt.core.coroutine.MainCoroutineScope
import com.dorratro.tt.core.coroutine.MainCoroutineSupport
import com.dorratro.tt.core.coroutine.ResumeMainCoroutineScope
import com.dorratro.tt.core.coroutine.TDispatchers
import com.dorratro.tt.core.log.Log
import com.rennonix.ga.app.UIDelegate
import com.rennonix.ga.base.events.EventCenter

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext

/**
 * Many members of the implemented interfaces return fixed defaults here (false, 0, an empty string
 * or map), and subclasses can override them.
 */
open class BaseFragment : TTBaseFragment(), UIDelegate, MainCoroutineSupport,
    FragmentStatisticsParams {
    /**
     * Set true in onPause and false in onResume; it stays false until the first pause.
     */
    var isPaused = false
        private set
    override var matchKey: String = ""

    /**
     * Throws if the fragment is detached (requireActivity) or if the host is not a BaseActivity
     * (the cast).
     */
    fun getBaseActivity(): BaseActivity {
        return requireActivity() as BaseActivity
    }



    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        Log.i(myTag, "${myTag} onActivityCreated")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(
            myTag,
            "${myTag} onCreate isNew: ${(savedInstanceState == null)}"
        )

        // A new instance keeps the field defaults; a restored one takes the flags written
        // in onSaveInstanceState.
        if (savedInstanceState != null) {
            // Each read falls back to the field's construction default (true, false, true) when
            // its key is absent.
            newStatisticVisible = savedInstanceState.getBoolean(STATISTICS_VISIBLE, newStatisticVisible)
            newStatisticChildVisible = savedInstanceState.getBoolean(STATISTICS_CHILD_VISIBLE, newStatisticChildVisible)
            newStatisticSubChildVisible = savedInstanceState.getBoolean(STATISTICS_SUB_CHILD_VISIBLE, newStatisticSubChildVisible)
        }
    }

    override fun onStart() {
        super.onStart()
        Log.i(myTag, "${myTag} onStart")
    }

    override fun onStop() {
        super.onStop()
        Log.i(myTag, "${myTag} onStop")
    }

    override fun onPause() {
        super.onPause()
        Log.i(myTag, "${myTag} onPause")
        // Set before FragmentStatisticsManager.onPause runs, so the manager already sees isPaused
        // as true.
        isPaused = true
        // Only when a subclass opts in; otherwise sources stay registered until onDestroyView.
        if (willRemoveEventSourceOnPause()) {
            EventCenter.removeSource(this)
        }
        FragmentStatisticsManager.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        Log.i(myTag, "${myTag} onResume")
        isPaused = false
        // Mirrors onPause, so a subclass that opts in has to re-register its events in addEvents.
        if (willRemoveEventSourceOnPause()) {
            addEvents()
        }
        FragmentStatisticsManager.onResume(this)
    }

    override fun onDestroyView() {
        // Cancellation runs before super.onDestroyView; onViewCreated resumes it, so a fragment
        // whose view is recreated gets coroutine support back.
        cancelCoroutine()
        super.onDestroyView()
        Log.i(myTag, "${myTag} onDestroyView")
        // Runs whatever willRemoveEventSourceOnPause returns.
        EventCenter.removeSource(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.i(myTag, "${myTag} onViewCreated")
        resumeCoroutine()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        Log.i(myTag, "${myTag} onAttach")
    }

    override fun onDetach() {
        super.onDetach()
        Log.i(myTag, "${myTag} onDetach")
    }

    override var newStatisticVisible: Boolean = true
    override var newStatisticChildVisible: Boolean = false
    override var newStatisticSubChildVisible: Boolean = true
    /**
     * Evaluated once, when the instance is constructed.
     */
    override val logTag: String = myTag

    /**
     * 是否在 onPause时 移除事件源然后在 onResume 时重新添加对应的事件
     *
     * 默认 false
     */
    protected open fun willRemoveEventSourceOnPause(): Boolean {
        return false
    }

    /**
     * Empty by default; onResume calls it only when willRemoveEventSourceOnPause returns true.
     */
    protected open fun addEvents() {
    }

    override fun getOwner(): Any? = this

    /**
     * True in both the STARTED and RESUMED states.
     */
    override fun isFragmentStarted(): Boolean {
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        Log.i(myTag, "setUserVisibleHint $isVisibleToUser")
        // Children are reached only once this fragment is added; the statistics call below runs
        // either way.
        if (isAdded) {
            val fragments = childFragmentManager.fragments
            for (i in fragments.indices) {
                val fragment = fragments[i]
                // Null, not-added and non-BaseFragment children are skipped, and only direct
                // children are told, since setChildUserVisibleHint does not forward further.
                if (fragment != null && fragment.isAdded && fragment is BaseFragment) {
                    fragment.setChildUserVisibleHint(isVisibleToUser)
                }
            }
        }
        FragmentStatisticsManager.setUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 将隐藏状态分发给已添加的子 Fragment
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        Log.i(myTag, "onHiddenChanged $hidden")
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            val fragment = fragments[i]
            if (fragment != null && fragment.isAdded && fragment is BaseFragment) {
                // With parent, child and grandchild BaseFragments, hiding the parent calls
                // onChildHiddenChanged on the child, which then calls it on the grandchild.
                fragment.onChildHiddenChanged(hidden)
            }
        }
        FragmentStatisticsManager.onHiddenChanged(this, hidden)
    }

    open fun onChildHiddenChanged(hidden: Boolean) {
        // Reports this fragment before its own children, so statistics are recorded top-down,
        // depth-first.
        FragmentStatisticsManager.onChildHiddenChanged(this, hidden)
        val fragments = childFragmentManager.fragments
        for (i in fragments.indices) {
            val fragment = fragments[i]
            if (fragment != null && fragment.isAdded && fragment is BaseFragment) {
                fragment.onChildHiddenChanged(hidden)
            }
        }
    }

    open fun setChildUserVisibleHint(isVisibleToUser: Boolean) {
        // Does not forward to this fragment's children.
        FragmentStatisticsManager.setChildUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * 是否拦截统计
     * true: 拦截; false: 不拦截
     */
    override fun interceptStatistics(): Boolean {
        return false
    }

    override fun onInterceptStatistics(visible: Boolean) {}

    override fun subStatisticsUse(): Boolean {
        return false
    }
    /**
     * Returns a new empty map on each call.
     */
    override fun getExtParams() : ArrayMap<String,String> = ArrayMap()

    override fun getType(): Int = 0
    override fun getPageId(): String = ""
    override fun getPageExtra(): String = ""
    override val statisticsDelayTime: Long
        get() = 150L

    override fun visibleToUpdate() {
    }

    override fun inVisibleToUpdate() {
    }
    override fun onDestroy() {
        super.onDestroy()
        Log.i(myTag, "${myTag} onDestroy")
    }

    /**
     * Read from the host BaseActivity on first access, so it throws if first used while detached;
     * the first instance is then kept.
     */
    val factory: ViewModelProvider.Factory by lazy {
        getBaseActivity().factory
    }

    protected fun setSoftInputMode(mode: Int) {
        // Throws when called while the fragment is detached.
        requireActivity().window.setSoftInputMode(mode)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // 在保存父类状态之前先放入一个固定的键值
        outState.putString(
            "WORKAROUND_FOR_BUG_19917_KEY",
            "WORKAROUND_FOR_BUG_19917_VALUE"
        )
        // The flags go in after super.onSaveInstanceState under the companion keys that onCreate
        // reads.
        super.onSaveInstanceState(outState)
        outState.putBoolean(STATISTICS_VISIBLE, newStatisticVisible);
        outState.putBoolean(STATISTICS_CHILD_VISIBLE, newStatisticChildVisible);
        outState.putBoolean(STATISTICS_SUB_CHILD_VISIBLE, newStatisticSubChildVisible);
    }

    open fun finishActivity() {
        val activity: FragmentActivity? = activity
        // Does nothing when the fragment is detached, because activity is then null.
        activity?.finish()
    }



    override fun showRequestProgress(id: Int, msg: String, vararg objects: Any?) {
        // Only context and msg reach UIUtil; id and objects are ignored.
        UIUtil.showProgress(context, msg)
    }

    override fun dismissRequestProgress(id: Int) {
        // The id is ignored, so any call dismisses the progress shown through UIUtil.
        UIUtil.dismissProgress()
    }

    override fun showRequestProgress(msg: String) {
        // Uses id 0, which the overload ignores anyway.
        showRequestProgress(0, msg)
    }

    override fun dismissRequestProgress() {
        dismissRequestProgress(0)
    }
    override fun toast(msg: String) {
        UIUtil.toast(context, msg)
    }

    override fun toast(resId: Int) {
        UIUtil.toast(context, resId)
    }
    override val toastContext: CoroutineAlert by lazy {
        // Created on first use and holds the activity weakly; if the fragment is detached at that
        // moment, the reference is null for good.
        DefaultAlert(WeakReference(activity))
    }
    override val loadingContext: CoroutineLoading by lazy {
        DefaultLoadingContext(WeakReference(activity))
    }
    override val mainScope: MainCoroutineScope by lazy {
        // Built lazily on the main dispatcher and kept for the fragment's lifetime.
        ResumeMainCoroutineScope(TDispatchers.Main)
    }
    override val uiContext: CoroutineContext by lazy {
        // Combines the loading and alert elements, creating both if neither was accessed before.
        loadingContext + toastContext
    }

    companion object {
        /**
         * Bundle keys shared by onSaveInstanceState and the restore in onCreate.
         */
        const val STATISTICS_VISIBLE = "statistics_visible"
        const val STATISTICS_CHILD_VISIBLE = "statistics_child_visible"
        const val STATISTICS_SUB_CHILD_VISIBLE = "statistics_sub_child_visible"
    }

}
