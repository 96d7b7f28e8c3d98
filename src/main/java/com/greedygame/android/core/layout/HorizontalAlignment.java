/*
 * Maps case-insensitive alignment strings to LEFT, RIGHT or CENTER.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public enum HorizontalAlignment {
    CENTER("center"),
    LEFT("left"),
    RIGHT("right");

    private static final Map<String, HorizontalAlignment> LOOKUP = new HashMap<>();

    static {
        for (HorizontalAlignment alignment : HorizontalAlignment.values()) {
            LOOKUP.put(alignment.value, alignment);
        }
    }

    private String value;

    /**
     * Unknown or empty strings give CENTER, and a null argument throws NullPointerException.
     */
    public static HorizontalAlignment parse(String alignment) {
        HorizontalAlignment parsed = LOOKUP.get(alignment.toLowerCase());
        return parsed == null ? HorizontalAlignment.CENTER : parsed;
    }

    HorizontalAlignment(String value) {
        this.value = value;
    }

    @Override
    @NonNull
    public String toString() {
        // Returns the uppercase value, for example LEFT.
        return value.toUpperCase();
    }
}
