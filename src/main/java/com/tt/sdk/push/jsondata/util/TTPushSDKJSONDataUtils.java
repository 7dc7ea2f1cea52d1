package com.tt.sdk.push.jsondata.util;

import java.util.Arrays;

/**
 * <p>TTPushSDKJSONDataUtils JSON 数据类的 equals 与 hashCode 工具
 *
 */
public final class TTPushSDKJSONDataUtils {

    // 比较两个是否相等，支持 null
    public static boolean objectEquals(Object a, Object b) {
        return (a == b) || (a != null && a.equals(b));
    }

    // 计算 hash 值
    public static int objectHash(Object... objects) {
        return Arrays.hashCode(objects);
    }

    // 私有化构造
    private TTPushSDKJSONDataUtils() {}
}
