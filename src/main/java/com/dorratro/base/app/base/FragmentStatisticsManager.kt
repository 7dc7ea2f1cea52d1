/*
 * Singleton that forwards every fragment statistics callback to one delegate set through init.
 * Until init runs, each call is dropped, and a later init replaces the earlier delegate.
 */
package com.dorratro.base.app.base

object FragmentStatisticsManager : FragmentStatisticsLifecycleCallback {

    /**
     * Plain var with no synchronization, so the last init call wins.
     */
    private var mFragmentStatistics: FragmentStatisticsLifecycleCallback? = null

    /**
     * Call this at startup before fragments report events, because earlier events are lost rather
     * than queued.
     */
    fun init(fragmentStatistics: FragmentStatisticsLifecycleCallback) {
        mFragmentStatistics = fragmentStatistics
    }

    /**
     * The null check on the delegate makes each override a no-op before init.
     */
    override fun onPause(fragment: FragmentStatisticsParams) {
        mFragmentStatistics?.onPause(fragment)
    }

    override fun onResume(fragment: FragmentStatisticsParams) {
        mFragmentStatistics?.onResume(fragment)
    }

    override fun onHiddenChanged(fragment: FragmentStatisticsParams, hidden: Boolean) {
        mFragmentStatistics?.onHiddenChanged(fragment, hidden)
    }

    override fun onChildHiddenChanged(fragment: FragmentStatisticsParams, hidden: Boolean) {
        mFragmentStatistics?.onChildHiddenChanged(fragment, hidden)
    }

    override fun setUserVisibleHint(fragment: FragmentStatisticsParams, isVisibleToUser: Boolean) {
        mFragmentStatistics?.setUserVisibleHint(fragment, isVisibleToUser)
    }

    override fun setChildUserVisibleHint(fragment: FragmentStatisticsParams, isVisibleToUser: Boolean) {
        mFragmentStatistics?.setChildUserVisibleHint(fragment, isVisibleToUser)
    }
}
