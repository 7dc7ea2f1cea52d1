/*
 * Base dialog fragment that applies a no-title style in onCreate. In onCreateView it makes the
 * dialog cancelable by back or an outside touch, anchors the window at the bottom centre with the
 * AnimBottom animation, and returns the subclass view from getContentView. In onStart it widens
 * the window to the display width, or fills the screen both ways when isFullScreenDialog() is
 * true.
 */
package com.rennonix.ga.client.widget.base.dialog.iosstyle

import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dorratro.tt.core.R
import com.rennonix.ga.client.widget.base.dialog.BaseFixedDialogFragment

abstract class TTiOSStyleDialogFragment : BaseFixedDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //Dialog样式要在onCreate()中设置否则无效
        setStyle(STYLE_NORMAL, R.style.TTNoTitleDialogStyle)
    }

    /**
     * Subclasses return true to get a match-parent window in onStart instead of the width-only
     * layout.
     */
    protected open fun isFullScreenDialog() : Boolean{
        return false
    }

    override fun onStart() {
        super.onStart()
        val dm = DisplayMetrics()
        requireActivity().windowManager.defaultDisplay.getMetrics(dm)
        if (isFullScreenDialog()) {
            // 全屏展示
            dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        } else {
            // 半满屏状态
            dialog?.window?.let {
                // Keeps the height the window attributes already hold; only the width changes to
                // the display's.
                it.setLayout(dm.widthPixels, it.attributes.height)
            }
        }
    }

    protected abstract fun getContentView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View

    /* dialog父节点中的底部布局区域 */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        dialog?.setCancelable(true)
        dialog?.setCanceledOnTouchOutside(true)
        //让window显示在底部
        dialog?.window?.attributes?.gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        dialog?.onWindowAttributesChanged(dialog?.window?.attributes)
        // 底部出现动画
        dialog?.window?.setWindowAnimations(R.style.AnimBottom)
        return getContentView(inflater, container, savedInstanceState)
    }

}
