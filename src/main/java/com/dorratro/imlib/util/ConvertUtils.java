/*
 * Converts boxed values and untyped maps into primitives and IMConfig, and a connection status
 * into a map.
 */
package com.dorratro.imlib.util;

import com.dorratro.imlib.bean.IMConnectStatus;
import com.dorratro.imlib.config.IMConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * 类型转换工具类
 */
public class ConvertUtils {


    public static boolean toBoolValue(Boolean b) {
        // A null Boolean counts as false instead of throwing on unboxing.
        return b != null ? b : false;
    }

    public static int numberToIntValue(Number i) {

        // Null gives 0, and a fractional Number is truncated, e.g. 8080.9 becomes 8080.
        return i != null ? i.intValue() : 0;
    }

    public static long numberToLongValue(Number i) {
        return i != null ? i.longValue() : 0;
    }

    public static float numberToFloatValue(Number i) {
        return i != null ? i.floatValue() : 0f;
    }

    public static IMConfig mapToIMConfig(Map<String, Object> params) {
        IMConfig config = new IMConfig();
        // With null params the config keeps its defaults, and a value of the wrong type throws
        // ClassCastException.
        if (params != null) {
            config.ip = (String) params.get("ip");
            config.port = ConvertUtils.numberToIntValue((Number) params.get("port"));
        }
        return config;
    }

    public static Map<String, Object> connectStatusToMap(IMConnectStatus imConnectStatus) {
        // Expects a non-null status, and the map holds exactly the two keys status and desc.
        Map<String, Object> map = new HashMap<>(2);
        map.put("status", imConnectStatus.status);
        map.put("desc", imConnectStatus.desc);
        return map;
    }
}
