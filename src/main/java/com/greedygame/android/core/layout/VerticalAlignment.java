/*
 * Maps case-insensitive alignment strings to TOP, BOTTOM or CENTER.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public enum VerticalAlignment {
    CENTER("center"),
    TOP("top"),
    BOTTOM("bottom");

    private static final Map<String, VerticalAlignment> LOOKUP = new HashMap<>();

    static {
        for (VerticalAlignment alignment : VerticalAlignment.values()) {
            LOOKUP.put(alignment.value, alignment);
        }
    }

    private String value;

    /**
     * Unknown or empty strings give CENTER, and a null argument throws NullPointerException.
     */
    public static VerticalAlignment parse(String alignment) {
        VerticalAlignment parsed = LOOKUP.get(alignment.toLowerCase());
        return parsed == null ? VerticalAlignment.CENTER : parsed;
    }

    VerticalAlignment(String value) {
        this.value = value;
    }

    @Override
    @NonNull
    public String toString() {
        // Returns the uppercase value, for example BOTTOM.
        return value.toUpperCase();
    }
}
