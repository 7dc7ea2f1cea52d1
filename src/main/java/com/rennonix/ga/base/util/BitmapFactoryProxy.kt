/*
 * Wraps BitmapFactory.decodeResource so that a null Resources returns null without decoding.
 */
package com.rennonix.ga.base.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory

object BitmapFactoryProxy {

    /**
     * JvmOverloads gives Java callers a variant without options, which then defaults to null.
     */
    @JvmStatic
    @JvmOverloads
    fun decodeResource(resources: Resources?, id: Int, options: BitmapFactory.Options? = null): Bitmap? {
        resources ?: return null
        return BitmapFactory.decodeResource(resources, id, options)
    }
}
