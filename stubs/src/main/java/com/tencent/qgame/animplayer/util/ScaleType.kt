// Plain stand-in for VAP's com.tencent.qgame.animplayer.util.ScaleType (VAP is not served).
package com.tencent.qgame.animplayer.util

enum class ScaleType {
    FIT_XY,
    FIT_CENTER,
    CENTER_CROP
}
