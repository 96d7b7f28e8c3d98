/*
 * Holds four padding values read from JSON and converts each one to pixels when it is read.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.Nullable;

import com.greedygame.android.agent.Agent;
import com.greedygame.android.utils.Dimens;
import com.greedygame.android.utils.log.Logger;

import java.math.BigDecimal;

import org.json.JSONObject;

public class Padding {
    private static final String TAG = Padding.class.getSimpleName();
    private float left;
    private float right;
    private float top;
    private float bottom;

    public Padding(@Nullable JSONObject padding) {
        // A null object only logs a warning and leaves every side at 0.
        if(padding == null) {
            Logger.warn(TAG, "No padding available in the json");
        } else {
            // Missing keys default to 0. The values are stored as given and are converted only
            // when a getter runs.
            left = BigDecimal.valueOf(padding.optDouble("left", 0.0f)).floatValue();
            right = BigDecimal.valueOf(padding.optDouble("right", 0.0f)).floatValue();
            top = BigDecimal.valueOf(padding.optDouble("top", 0.0f)).floatValue();
            bottom = BigDecimal.valueOf(padding.optDouble("bottom", 0.0f)).floatValue();
        }
    }

    public float getLeft() {
        // Each getter passes the stored value and a factor of 2.0 to Dimens.toPixels, along with
        // Agent's app context. That context must therefore be available at call time, and the
        // result is recomputed on every call.
        return Dimens.toPixels(Agent.getAppContext(), left, 2.0F);
    }

    public float getRight() {
        return Dimens.toPixels(Agent.getAppContext(), right, 2.0F);
    }

    public float getTop() {
        return Dimens.toPixels(Agent.getAppContext(), top, 2.0F);
    }

    public float getBottom() {
        return Dimens.toPixels(Agent.getAppContext(), bottom, 2.0F);
    }
}
