/*
 * Overlays a loading view on a fragment's content: createMyView builds the overlay, visible from
 * the start, and wrapView stacks the content beneath it in a FrameLayout. showLoading and
 * hideLoading then toggle that overlay.
 */
package com.dorratro.base.app.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorratro.base.extensions.gone
import com.dorratro.base.extensions.visible
import com.dorratro.base.widget.state.view.StateLoadingView
import com.dorratro.tt.core.log.Log

open class LoadingFragment : BaseFragment() {

    private lateinit var baseLoadingView: StateLoadingView

    override fun createMyView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        baseLoadingView = StateLoadingView(requireActivity())
        baseLoadingView.visible()
        return baseLoadingView
    }

    override fun wrapView(myView: View?, view: View): View {
        val container = FrameLayout(view.context)
        container.addView(view)
        // Added after the content, so it draws on top of it.
        container.addView(baseLoadingView)
        return container
    }

    /**
     * Like wrapView, this needs createMyView to have run first, because reading the lateinit view
     * earlier throws.
     */
    fun showLoading(message: CharSequence = "", outSideClickable: Boolean = true) {
        Log.i(myTag, "showLoading $message")
        baseLoadingView.visible()
        baseLoadingView.outSideClickable(outSideClickable)
        baseLoadingView.setMessage(message)
    }

    fun hideLoading() {
        Log.i(myTag, "hideLoading")
        baseLoadingView.gone()
    }
}
