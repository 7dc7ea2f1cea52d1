/*
 * Sizes the dialog window in onStart to the full screen width and a share of the screen height
 * given by windowHeightPresent().
 */
package com.rennonix.ga.client.widget.base.dialog.channel

import android.util.DisplayMetrics
import com.rennonix.ga.client.widget.base.dialog.iosstyle.TTiOSStyleDialogFragment

/**
 * 频道中的通用弹窗:底部展示<p>
 * 可以按实际height占屏比进行窗口大小设置
 */
abstract class ChannelCommonPercentDialog : TTiOSStyleDialogFragment() {

    companion object {
        private const val DIALOG_HEIGHT_PERCENT = 0.65f
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        // Replaces the layout the parent's onStart set; a 2000 px tall screen at 0.65 gives 1300
        // px.
        dialog?.window?.setLayout(dm.widthPixels, (dm.heightPixels * windowHeightPresent()).toInt())
    }
    /** 默认占屏比 */
    open fun windowHeightPresent() = DIALOG_HEIGHT_PERCENT

}
