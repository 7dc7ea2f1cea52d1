/*
 * Loads the TNativeUtil library and hands an AssetManager to native code.
 */
package com.dorratro.tt.tnativeutil

import android.content.res.AssetManager

object TNativeUtilNative {

    init {
        ShareStl.init()
        System.loadLibrary("TNativeUtil")
    }

    external fun setAssetmanager(assertManager: AssetManager)
}
