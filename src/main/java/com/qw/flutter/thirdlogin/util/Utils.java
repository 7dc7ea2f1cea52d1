/*
 * Builds share thumbnails. getThumbData decodes a local image file, or falls back to the launcher
 * icon from getBitmap when the path is empty, missing or undecodable. It scales the image to the
 * requested size and hands it to bmpToByteArray, which PNG-encodes the bitmap and recycles the
 * bitmaps it is told to. The recycle arguments are chosen so the launcher icon bitmap is never
 * recycled, while a decoded file and its scaled copy are released after encoding.
 */
package com.qw.flutter.thirdlogin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Utils {
    public static byte[] getThumbData(Context context, String imgPath, int destWidth, int destHeight, int quality) {
        Bitmap imgBitmap;
        boolean isAppIcon = false;
        LogUtils.e("getThumbData", "封面图path:" + imgPath);
        // An empty path, or one naming no existing file, goes straight to the icon. An existing
        // file that fails to decode is caught by the null check below.
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {//path为本地图片
            imgBitmap = BitmapFactory.decodeFile(imgPath);
            LogUtils.i("getThumbData", "原图片大小:" + new File(imgPath).length() / 1024 + "KB");
        } else {//使用应用默认图标
            LogUtils.e("getThumbData", "使用应用图标");
            imgBitmap = getBitmap(context);
            isAppIcon = true;
        }
        if (imgBitmap == null) {//图片无法解码时使用应用图标
            imgBitmap = getBitmap(context);
            isAppIcon = true;
        }
        // createScaledBitmap returns the source itself when it already has the target size, which
        // is why the recycle flag compares thumbBmp with imgBitmap.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imgBitmap,
                destWidth, destHeight, true);
        // A 120x120 icon scales to the same object, so needRecycle is false and the icon survives.
        // A decoded file gives needRecycle true and is also passed as imgBitmap to be recycled.
        return bmpToByteArray(thumbBmp, !isAppIcon || thumbBmp != imgBitmap, quality, isAppIcon ? null : imgBitmap);
    }


    /**
     * 将bitmap按PNG格式压缩为字节数组
     *
     * @param quality 压缩质量
     * @return 图片对应的字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle, int quality, Bitmap imgBitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, quality, output);
        // Recycling comes after compress, because output already holds the encoded bytes.
        if (needRecycle) {
            bitmap.recycle();
        }
        if (imgBitmap != null) {
            imgBitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.i("getThumbData", "图片压缩后的大小:" + result.length / 1024 + "KB");
        return result;
    }

    /**
     * A BitmapDrawable launcher icon returns its own bitmap. Any other Drawable type is drawn
     * into a new bitmap.
     */
    public synchronized static Bitmap getBitmap(Context context) {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = context.getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        Drawable d = packageManager.getApplicationIcon(applicationInfo);
        if (d instanceof BitmapDrawable) {
            return ((BitmapDrawable) d).getBitmap();
        }
        // Drawables that are not BitmapDrawable are rendered at their intrinsic size into a fresh
        // ARGB_8888 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(d.getIntrinsicWidth(), d.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        d.draw(canvas);
        return bitmap;
    }
}
