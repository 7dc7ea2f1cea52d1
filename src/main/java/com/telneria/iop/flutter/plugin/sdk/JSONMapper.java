/*
 * Converts org.json trees into plain HashMap and ArrayList structures that the Flutter codec can
 * carry. JSONObjectLoop and JSONArrayLoop recurse into each other through valueOf. Nested objects
 * and arrays therefore become nested maps and lists, and JSON null becomes Java null.
 */
package com.telneria.iop.flutter.plugin.sdk;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Turns JSON into the maps and lists the Flutter codec carries.
 */
public final class JSONMapper {

    private JSONMapper() {
    }

    public static Map<String, Object> JSONObjectLoop(JSONObject object) {
        Map<String, Object> map = new HashMap<>();
        // A null object gives an empty map, not null.
        if (object == null) {
            return map;
        }
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, valueOf(object.opt(key)));
        }
        return map;
    }

    /**
     * Keeps the elements in order and converts each one through valueOf.
     */
    static List<Object> JSONArrayLoop(JSONArray array) {
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(valueOf(array.opt(i)));
        }
        return list;
    }

    private static Object valueOf(Object value) {
        // JSONObject.NULL is a sentinel object, so it is mapped to null explicitly. Other leaves,
        // such as strings, numbers and booleans, pass through unchanged.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (value instanceof JSONObject) {
            return JSONObjectLoop((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            return JSONArrayLoop((JSONArray) value);
        }
        return value;
    }
}
