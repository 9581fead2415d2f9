package com.tencent.mtt.hippy.common;

import java.util.HashMap;

/**
 * Stand-in for the Hippy engine: the map of values passed between a native module and the page
 * script.
 */
public class HippyMap {
    private final HashMap<String, Object> values = new HashMap<>();

    public void pushString(String key, String value) {
        values.put(key, value);
    }

    public void pushInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key) {
        Object value = values.get(key);
        return value instanceof String ? (String) value : null;
    }

    public int getInt(String key) {
        Object value = values.get(key);
        return value instanceof Integer ? (Integer) value : 0;
    }
}
