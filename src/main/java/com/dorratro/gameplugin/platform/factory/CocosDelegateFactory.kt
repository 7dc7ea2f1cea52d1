/*
 * Builds a Cocos2dxDelegate from the cached root view and the engine JSB delegate. As a side
 * effect, it installs the operate JSB delegate globally on GameJsbHelper and registers the SDK and
 * UI JSB modules on that delegate.
 */
package com.dorratro.gameplugin.platform.factory

import android.app.Activity
import com.dorratro.gameplugin.platform.view.Cocos2dxDelegate
import com.dorratro.jsb_module.TTChatGameSDKModule
import com.dorratro.jsb_module.TTChatGameUIModule
import com.dorratro.tt.cocoslib.CocosGameEngineJsbDelegate
import com.dorratro.tt.gamebaselib.GameJsbHelper
import com.dorratro.tt.gamebaselib.IGameOperateJsbDelegate

class CocosDelegateFactory(
    private val activity: Activity,
    private val rootViewFactory: RootViewFactory,
    private val engineJsbDelegate: CocosGameEngineJsbDelegate,
    private val operateJsbDelegate: IGameOperateJsbDelegate
) {

    fun create(): Cocos2dxDelegate {
        val delegate = Cocos2dxDelegate(activity, rootViewFactory.create(), engineJsbDelegate)
        // Every create call repeats this global setup and registers newly constructed module
        // instances.
        GameJsbHelper.setGameOperateJsbDelegate(operateJsbDelegate)

        operateJsbDelegate.run {
            registerJsbModule(TTChatGameSDKModule())
            registerJsbModule(TTChatGameUIModule())
        }
        return delegate
    }

}
