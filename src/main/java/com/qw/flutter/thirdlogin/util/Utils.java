package com.qw.flutter.thirdlogin.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class Utils {
    /**
     * Returns PNG bytes for a destWidth x destHeight thumbnail. It uses the application icon when
     * imgPath is empty or names no existing file.
     */
    public static byte[] getThumbData(Context context, String imgPath, int destWidth, int destHeight, int quality) {
        Bitmap imgBitmap;
        LogUtils.e("getThumbData", "封面图path:" + imgPath);
        if (!TextUtils.isEmpty(imgPath) && new File(imgPath).exists()) {//path为本地图片
            imgBitmap = BitmapFactory.decodeFile(imgPath);
            LogUtils.i("getThumbData", "原图片大小:" + new File(imgPath).length() / 1024 + "KB");
        } else {//使用应用默认图标
            LogUtils.e("getThumbData", "使用应用图标");
            imgBitmap = getBitmap(context);
        }
        // The exact target size is used, so the aspect ratio is not kept: a 400x300 image becomes
        // 120x120 when called with 120, 120.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(imgBitmap,
                destWidth, destHeight, true);
        return bmpToByteArray(thumbBmp, true, quality, imgBitmap);
    }


    /**
     * 将bitmap按PNG格式压缩为字节数组
     *
     * @param format 压缩质量
     * @return 图片对应的字节数组
     */
    public static byte[] bmpToByteArray(Bitmap bitmap, boolean needRecycle, int format, Bitmap imgBitmap) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, format, output);
        if (needRecycle) {
            bitmap.recycle();
        }
        // imgBitmap is recycled only after bitmap has been compressed. Neither bitmap can be drawn
        // once this returns.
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
     * The cast requires the launcher icon to be a BitmapDrawable. Any other Drawable type throws
     * ClassCastException.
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
        return ((BitmapDrawable) d).getBitmap();
    }
}
