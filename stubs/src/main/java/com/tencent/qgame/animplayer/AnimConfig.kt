// Plain stand-in for VAP's com.tencent.qgame.animplayer.AnimConfig (VAP is not served): the
// animation's config, as read from the "info" object of the VAP file's vapc box.
package com.tencent.qgame.animplayer

class AnimConfig(val fps: Int, val totalFrames: Int, val width: Int, val height: Int)
