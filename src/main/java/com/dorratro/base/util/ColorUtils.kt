/*
 * Turns color strings into color ints with Color.parseColor after trimming whitespace, falling
 * back to a default on any failure. The two overloads differ only in whether the default is a
 * color string or an int.
 */
package com.dorratro.base.util

import android.graphics.Color

import com.dorratro.tt.core.log.Log

object ColorUtils  {
    private const val TAG = "ColorUtils"


    /**
     * 字符串转换为颜色--默认黑色,需要以#FF变成标准格式。
     * 如果是三位的颜色需要变为成#000格式
     *
     * @param value colorStr
     */
    @JvmOverloads
    fun parseColorStringToInt(value: String?, defaultValue: String = "#000000"): Int {
        try {
            // A null value throws inside the try and ends up on the fallback path. " #FF0000 "
            // parses as red once trimmed.
            return Color.parseColor(value!!.trim())
        } catch (e: Exception) {
            Log.i(TAG, "format error:$e")
        }

        // The default string is parsed outside the try, so an invalid default throws to the
        // caller.
        return Color.parseColor(defaultValue)
    }

    fun parseColorStringToInt(value: String?, defaultColorInt: Int): Int {
        try {
            return Color.parseColor(value!!.trim())
        } catch (e: Exception) {
            Log.i(TAG, "format error:$e")
        }

        return defaultColorInt
    }
}
