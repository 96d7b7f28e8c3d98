/*
 * Holds string pairs for HTTP headers, silently ignoring an empty key or value; putAll merges
 * another map over this one, with later values winning on duplicate keys.
 */
package com.greedygame.android.core.network;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamMap {
    private HashMap<String, String> map;

    public ParamMap() {
        map = new HashMap<>();
    }

    /**
     * The live backing map is returned, not a copy.
     */
    public HashMap<String, String> getMap() {
        return map;
    }

    public void put(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        map.put(key, value);
    }

    public void putAll(ParamMap m) {
        if(m != null) {
            for(Map.Entry<String, String> entry : m.getMap().entrySet()) {
                map.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public void clear() {
        map.clear();
    }
}
