/*
 * Reads one visual effect's settings from JSON into fields, with lenient defaults for missing
 * keys.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONObject;

public class Effect {
    private String name;
    private Object argument;
    private Double blurAmount;
    private Float opacity;
    private Integer distance;
    private Integer angle;
    private Float width;
    private String color;

    public Effect(@NonNull JSONObject effect) {
        name = effect.optString("name");
        argument = effect.opt("argument");
        // With no default given, a missing key yields NaN here, and optInt below yields 0 for
        // distance and angle.
        blurAmount = effect.optDouble("blur_amount");
        // Opacity defaults to 0 and width to 1; both are converted to Float through BigDecimal.
        opacity = BigDecimal.valueOf(effect.optDouble("opacity", 0.0f)).floatValue();
        distance = effect.optInt("distance");
        angle = effect.optInt("angle");
        width = BigDecimal.valueOf(effect.optDouble("width", 1)).floatValue();
        color = effect.optString("color");
    }

    /**
     * True only for a non-empty name; optString gives an empty string when the key is missing.
     */
    public boolean hasName() {
        return !TextUtils.isEmpty(name);
    }

    public String getName() {
        return name;
    }

    public Object getArgument() {
        return argument;
    }

    public Float getOpacity() {
        return opacity;
    }

    public Integer getDistance() {
        return distance;
    }

    public Integer getAngle() {
        return angle;
    }

    public Float getWidth() {
        return width;
    }

    public String getColor() {
        return color;
    }
}
