/*
 * Extends the page statistics parameters with per-fragment flags and hooks that statistics code
 * reads and calls to decide whether a fragment, its child or its sub-child is counted.
 */
package com.dorratro.base.app.base

import com.dorratro.base.app.activity.IStatisticParams

interface FragmentStatisticsParams : IStatisticParams {

    //是否需要统计
    var newStatisticVisible: Boolean

    //子fragment 是否需要统计
    var newStatisticChildVisible: Boolean

    //子子fragment 是否需要统计
    var newStatisticSubChildVisible: Boolean

    //是否忽略统计
    fun interceptStatistics(): Boolean

    //执行外部忽略统计动作
    fun onInterceptStatistics(visible: Boolean)

    //是否启用子子 fragment
    fun subStatisticsUse(): Boolean

    fun isFragmentStarted(): Boolean

    fun visibleToUpdate()

    fun inVisibleToUpdate()
}
