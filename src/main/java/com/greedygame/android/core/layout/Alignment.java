/*
 * Holds a horizontal and a vertical alignment read from the "x" and "y" strings of a JSON object,
 * with CENTER for both when the object is null.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.Nullable;

import org.json.JSONObject;

public class Alignment {
    private HorizontalAlignment horizontal;
    private VerticalAlignment vertical;

    public Alignment(@Nullable JSONObject alignment) {
        if (alignment == null) {
            horizontal = HorizontalAlignment.CENTER;
            vertical = VerticalAlignment.CENTER;
        } else {
            // A missing key gives an empty string, which parse maps to CENTER.
            horizontal = HorizontalAlignment.parse(alignment.optString("x"));
            vertical = VerticalAlignment.parse(alignment.optString("y"));
        }
    }

    public Alignment() {
        horizontal = HorizontalAlignment.CENTER;
        vertical = VerticalAlignment.CENTER;
    }

    public HorizontalAlignment getHorizontal() {
        return horizontal;
    }

    public VerticalAlignment getVertical() {
        // Falls back to CENTER whenever vertical is unset.
        return vertical == null ? VerticalAlignment.CENTER : vertical;
    }
}
