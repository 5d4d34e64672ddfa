/*
 * Stand-in for the bfglib game-services SDK, outside code here: the SDK's settings,
 * kept in memory.
 */
package com.telvator.bfglib;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class bfgSettings {
    private static final Map<String, Boolean> sValues = new ConcurrentHashMap<String, Boolean>();

    public static boolean getBoolean(String key, boolean defaultValue) {
        Boolean value = sValues.get(key);
        return value != null ? value : defaultValue;
    }

    static void set(String key, boolean value) {
        sValues.put(key, value);
    }
}
