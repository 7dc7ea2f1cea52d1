package com.telneria.base.lib.core.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Image decoding.
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    /**
     * Decodes the bytes from offset on; null when they are no image.
     */
    public static Bitmap getFromBytes(byte[] bytes, int offset, ImageParseConfigs configs) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = configs.config;
        return BitmapFactory.decodeByteArray(bytes, offset, bytes.length - offset, options);
    }
}
