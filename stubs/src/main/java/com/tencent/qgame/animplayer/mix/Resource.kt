// Plain stand-in for VAP's com.tencent.qgame.animplayer.mix.Resource (VAP is not served): one
// fused-in source of the animation (a "src" entry of its config), with the image or text fetched
// for its tag.
package com.tencent.qgame.animplayer.mix

import android.graphics.Bitmap

class Resource(val tag: String) {
    var bitmap: Bitmap? = null
    var text: String? = null
}
