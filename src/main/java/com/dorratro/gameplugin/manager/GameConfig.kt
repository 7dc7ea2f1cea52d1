/*
 * Holds process-wide game settings: ids, language, token, screen size and the rectangle the game
 * occupies. initWindow stores the window size, but windowWidth and windowHeight are lazy, so
 * initWindow must run before either is first read or the stored size is ignored.
 */
package com.dorratro.gameplugin.manager

import android.graphics.Rect
import com.dorratro.base.extensions.densityDpi
import com.dorratro.base.extensions.screenHeight
import com.dorratro.base.extensions.screenWidth
import com.dorratro.gameplugin.util.LogUtils
import com.rennonix.ga.base.util.ResourceHelper

object GameConfig {
    private const val myTag: String = "mini_game_manager"
    internal val mContext by lazy { ResourceHelper.getApplication() }
    var roomType:Int = 0
    var environmentType: Int = 3


    var language: String = "en"
    internal var mWindowWidth: Int? = null
    internal var mWindowHeight: Int? = null
    var gameToken: String = ""
    var clientVersion: String = ""

    /**
     * Defaults to game 3 with cp 10003 until initGame replaces it.
     */
    var gameInfo: GameInfo = GameInfo(3, 10003)
        private set

    fun initGame(gameId: Int, cpId: Int) {
        LogUtils.i(myTag, "init game info $gameId, $cpId")
        gameInfo = GameInfo(gameId, cpId)


    }

    fun initWindow(width: Int, height: Int) {
        LogUtils.i(myTag, "initWindow $width, $height")
        mWindowWidth = width
        mWindowHeight = height
    }


    /**
     * Never smaller than the display width: with no window set (0), or a 720 window on a 1080
     * display, the result is 1080, while a 1200 window gives 1200.
     */
    val windowWidth by lazy {
        val finalWindowWidth = mWindowWidth ?: 0
        val displayWidth = displayWidth
        if (finalWindowWidth <= displayWidth) displayWidth else finalWindowWidth
    }

    val windowHeight by lazy {
        val finalWindowHeight = mWindowHeight ?: 0
        val displayHeight = displayHeight
        if (finalWindowHeight <= displayHeight) displayHeight else finalWindowHeight
    }

    val displayWidth by lazy { mContext.screenWidth() }

    val displayHeight by lazy { mContext.screenHeight() }

    val displayDpi by lazy { mContext.densityDpi() }

    val displayDensity by lazy { mContext.resources.displayMetrics.density }

    /**
     * Built when the object initializes, so the first access to GameConfig resolves displayWidth
     * and displayHeight. The top stays at 300 until updateRect changes it.
     */
    private val mGameRect: Rect = Rect(0, 300, displayWidth, displayHeight)

    fun updateRect(left: Int, top: Int, right: Int, bottom: Int) {
        LogUtils.i(myTag, "updateRect left:$left ,top:$top ,right:$right ,bottom:$bottom")
        mGameRect.set(left, top, right, bottom)
        LogUtils.i(myTag, "update rect to $mGameRect")
    }

    fun getGameLeft() = mGameRect.left

    fun getGameTop() = mGameRect.top

    fun getGameRight() = mGameRect.right

    fun getGameBottom() = mGameRect.bottom

}
