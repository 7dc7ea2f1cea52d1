/*
 * Lazily creates one FrameLayout sized from GameConfig's window dimensions at the first call. It
 * caches the layout, so later calls return that same view with its original size.
 */
package com.dorratro.gameplugin.platform.factory

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dorratro.gameplugin.manager.GameConfig

class RootViewFactory(private val activity: Activity) {
    private var rootView: ViewGroup? = null

    fun create(): ViewGroup {
        return rootView ?: let {
            return FrameLayout(activity).apply {
                layoutParams = FrameLayout.LayoutParams(GameConfig.windowWidth, GameConfig.windowHeight)
            }.also {
                rootView = it
            }
        }
    }

}
