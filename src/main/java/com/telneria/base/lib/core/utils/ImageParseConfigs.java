package com.telneria.base.lib.core.utils;

import android.graphics.Bitmap;

/**
 * How downloaded image bytes are decoded.
 */
public class ImageParseConfigs {
    public Bitmap.Config config = Bitmap.Config.ARGB_8888;

    public static ImageParseConfigs getDefaultConfigs() {
        return new ImageParseConfigs();
    }
}
