/*
 * Exposes the game to Flutter as a platform view whose view comes from the root view factory.
 * Construction and dispose both report this instance's hash code to GameManager, so each attach
 * can be matched with its dispose.
 */
package com.dorratro.gameplugin.platform.view

import android.view.View
import com.dorratro.gameplugin.manager.GameManager
import com.dorratro.gameplugin.platform.factory.RootViewFactory
import com.dorratro.gameplugin.util.LogUtils
import io.flutter.plugin.platform.PlatformView

class GamePlatformView(private val rootViewFactory: RootViewFactory) : PlatformView {

    init {
        LogUtils.i(myTag, "init GamePlatformView")
        // The same hash code is passed to onPlatformViewDispose in dispose.
        GameManager.onPlatformViewAttached(hashCode())
    }

    companion object {
        private const val myTag = "mini_game_android_view"
    }

    override fun getView(): View {
        // Calls the factory's create each time Flutter asks for the view.
        return rootViewFactory.create()
    }

    override fun dispose() {
        LogUtils.i(myTag, "dispose GamePlatformView")
        GameManager.onPlatformViewDispose(hashCode())
    }

    override fun onFlutterViewAttached(flutterView: View) {
        LogUtils.i(myTag, "onFlutterViewAttached $flutterView")
    }

    override fun onFlutterViewDetached() {
        LogUtils.i(myTag, "onFlutterViewDetached")
    }
}
