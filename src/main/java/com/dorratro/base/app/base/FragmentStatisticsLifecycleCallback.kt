/*
 * Declares the fragment lifecycle and visibility events that statistics code receives, each
 * passing the fragment as FragmentStatisticsParams, with separate hooks for hidden and
 * user-visible-hint changes of the fragment and of its children.
 */
package com.dorratro.base.app.base

interface FragmentStatisticsLifecycleCallback {
    fun onPause(fragment: FragmentStatisticsParams)
    fun onResume(fragment: FragmentStatisticsParams)
    fun onHiddenChanged(fragment: FragmentStatisticsParams, hidden: Boolean)
    fun onChildHiddenChanged(fragment: FragmentStatisticsParams, hidden: Boolean)
    fun setUserVisibleHint(fragment: FragmentStatisticsParams, isVisibleToUser: Boolean)
    fun setChildUserVisibleHint(fragment: FragmentStatisticsParams, isVisibleToUser: Boolean)
}
