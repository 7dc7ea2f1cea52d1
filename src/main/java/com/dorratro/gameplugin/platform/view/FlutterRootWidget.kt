/*
 * Shows and hides the engine's input container by forwarding both calls to Flutter through
 * AndroidCallFlutter.
 */
package com.dorratro.gameplugin.platform.view

import com.dorratro.gameplugin.AndroidCallFlutter
import org.cocos2dx.lib.RootWidget

class FlutterRootWidget: RootWidget {
    override fun hide() {
        AndroidCallFlutter.hideInputContainer()
    }

    override fun show() {
        AndroidCallFlutter.showInputContainer()
    }

}
