/*
 * Dialog fragment that joins the statistics framework by forwarding onResume and onPause to
 * FragmentStatisticsManager. It reports an empty page id, an empty extra string and an empty
 * parameter map, and it opts into statistics without sub statistics. The two visibility callbacks
 * only log, because visibility is reported through the resume and pause hooks instead.
 */
package com.rennonix.ga.client.widget.base.dialog

import androidx.collection.ArrayMap
import androidx.fragment.app.FixedDialogFragment
import androidx.lifecycle.Lifecycle
import com.dorratro.base.app.base.FragmentStatisticsManager
import com.dorratro.base.app.base.FragmentStatisticsParams
import com.dorratro.tt.core.log.Log

/**
 * 新的统计dialogfragment
 */
open class NewStatisticDialogFragment : FixedDialogFragment(), FragmentStatisticsParams{

    override var newStatisticChildVisible: Boolean = false

    override var newStatisticSubChildVisible: Boolean = false

    override var matchKey = ""

    override val statisticsDelayTime: Long = 150

    override var newStatisticVisible: Boolean = true

    override fun onResume() {
        // Runs the FixedDialogFragment resume first, then reports this page to the statistics
        // manager.
        super<FixedDialogFragment>.onResume()
        FragmentStatisticsManager.onResume(this)
    }

    override fun onPause() {
        super<FixedDialogFragment>.onPause()
        FragmentStatisticsManager.onPause(this)
    }

    override fun getPageId(): String = ""

    override fun getPageExtra(): String = ""

    override fun getExtParams(): ArrayMap<String, String> {
        // A new empty map is built on each call; subclasses override this to add parameters.
        return ArrayMap<String, String>()
    }

    override fun isFragmentStarted(): Boolean {
        // True while the lifecycle state is STARTED or RESUMED.
        return lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
    }

    override fun visibleToUpdate() {
        // Only logs, because dialog visibility is counted through onResume and onPause.
        Log.f(this.myTag,"do not call visibleToUpdate in DialogFragment")
    }

    override fun inVisibleToUpdate() {
        Log.f(this.myTag,"do not call inVisibleToUpdate in DialogFragment")
    }

    /**
     * 控制当前页面是否统计，返回true：不参与统计
     */
    override fun interceptStatistics(): Boolean {
        // Returning false means every dialog is counted unless a subclass overrides this.
        return false
    }

    override fun onInterceptStatistics(visible: Boolean) {

    }

    /**
     * 是否使用子统计内容，默认不使用
     */
    override fun subStatisticsUse(): Boolean {
        return false
    }
}
