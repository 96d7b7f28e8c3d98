/*
 * Holds a rectangle's x, y, width and height read from JSON, and returns each one converted to
 * pixels on demand.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.Nullable;

import com.greedygame.android.agent.Agent;
import com.greedygame.android.utils.Dimens;
import com.greedygame.android.utils.log.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

public class Position {
    private static final String TAG = Position.class.getSimpleName();
    private float x;
    private float y;
    private float width;
    private float height;

    public Position(@Nullable JSONObject position) {
        // A null object logs a warning and leaves all four values at 0, so hasArea returns false.
        if(position == null) {
            Logger.warn(TAG, "No position available in the json");
        } else {
            // Missing keys default to 0.
            x = BigDecimal.valueOf(position.optDouble("x", 0)).floatValue();
            y = BigDecimal.valueOf(position.optDouble("y", 0)).floatValue();
            width = BigDecimal.valueOf(position.optDouble("width", 0)).floatValue();
            height = BigDecimal.valueOf(position.optDouble("height", 0)).floatValue();
        }
    }

    /**
     * Checks the raw values before pixel conversion. Both must be non-zero, so width 10 with
     * height 0 gives false, while a negative size still counts as an area.
     */
    public boolean hasArea() {
        return width != 0 && height != 0;
    }

    public float getX() {
        // Converted with factor 2.0 through Dimens.toPixels on each call, which needs Agent's app
        // context.
        return Dimens.toPixels(Agent.getAppContext(), x, 2.0F);
    }

    public float getY() {
        return Dimens.toPixels(Agent.getAppContext(), y, 2.0F);
    }

    public float getWidth() {
        return Dimens.toPixels(Agent.getAppContext(), width, 2.0F);
    }

    public float getHeight() {
        return Dimens.toPixels(Agent.getAppContext(), height, 2.0F);
    }

}
