/*
 * Static helpers read raw device attributes and return each as a string: brand, total RAM and CPU
 * core count.
 */
package com.telneria.analytics.android.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

/**
 * 生成设备 id 使用的原始数据
 */
public final class DeviceIdUtils {
    /**
     * 获取手机品牌
     */
    public static String getBrand() {
        // A null or empty brand becomes "UNKNOWN"; any other brand has its surrounding whitespace
        // trimmed.
        return TextUtils.isEmpty(Build.BRAND) ? "UNKNOWN" : Build.BRAND.trim();
    }

    /**
     * 获取手机 RAM
     */
    public static String getRAM(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(memoryInfo);
        // totalMem is the device's total memory in bytes, written as a decimal string.
        return String.valueOf(memoryInfo.totalMem);
    }

    /**
     * 获取 CPU 核数
     */
    public static String getCPUCount() {
        // Counts the processors currently available to the runtime, so the value can change
        // between calls.
        return String.valueOf(Runtime.getRuntime().availableProcessors());
    }
}
