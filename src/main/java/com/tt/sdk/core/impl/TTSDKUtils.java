/*
 * Static helpers that swap in a fallback for empty, null or non-positive input, compare and hash
 * objects while tolerating null, and check whether a timestamp falls on the current calendar day.
 */
package com.tt.sdk.core.impl;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/**
 * <p>TTSDKUtils 对 SDK 适用的通用工具类
 *
 */
public final class TTSDKUtils {

    private static final String LOG_CONTENT_EMPTY_KEY = "EmptyKey";

    // 构建日志的关键字段
    public static String buildLogKey(String key) {
        return getTextWithCheckEmpty(key, LOG_CONTENT_EMPTY_KEY);
    }

    // 获取非空文本
    public static String getTextWithCheckEmpty(String text, String defaultText) {
        // TextUtils.isEmpty counts both null and a zero-length string as empty, so either one
        // returns defaultText.
        return TextUtils.isEmpty(text) ? defaultText : text;
    }

    // 比较两个是否相等，支持 null
    public static boolean objectEquals(Object a, Object b) {
        // The identity check covers the case where both are null, and a null a returns false
        // without calling equals.
        return (a == b) || (a != null && a.equals(b));
    }

    // 计算 hash 值
    public static int objectHash(Object... objects) {
        // Arrays.hashCode combines the element hashes in order, so argument order matters and a
        // null element hashes as 0.
        return Arrays.hashCode(objects);
    }

    // String.valueOf(int)
    public static String parseIntToString(int i, String defaultValue) {
        try {
            return String.valueOf(i);
        }
        catch (Exception ex) {
            return defaultValue;
        }
    }

    private static final String DATE_FORMAT_PATTERN_TODAY = "yyyy-MM-dd";
    /**
     * SimpleDateFormat is not thread-safe, which is why isToday is synchronized around this shared
     * instance.
     */
    private static final SimpleDateFormat DATE_FORMAT_TODAY = new SimpleDateFormat(DATE_FORMAT_PATTERN_TODAY);

    // 判断是否为当天
    public static synchronized boolean isToday(long timeMillis) {
        try {
            // Both dates are compared as yyyy-MM-dd strings in the default time zone, so 23:59
            // yesterday and 00:01 today do not match.
            return DATE_FORMAT_TODAY.format(new Date()).equals(DATE_FORMAT_TODAY.format(new Date(timeMillis)));
        }
        catch (Exception ex) {
            return false;
        }
    }

    // 如果整数值 <= 0，则修改为要求的值
    public static int getIntWithCheckPositive(int intValue, int defaultValue) {
        return intValue <= 0 ? defaultValue : intValue;
    }

    // 获取值，检查为空
    public static <T> T getValueWithCheckNull(T value, T defaultValue) {
        return value == null ? defaultValue : value;
    }

}
