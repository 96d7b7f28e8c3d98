/*
 * Groups a layer's position, padding and alignment, each parsed from its own sub-object of the
 * placement JSON.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.Nullable;

import com.greedygame.android.utils.log.Logger;

import org.json.JSONObject;

public class Placement {
    private static final String TAG = Placement.class.getSimpleName();
    private Position position;
    private Padding padding;
    private Alignment alignment;

    public Placement(@Nullable JSONObject placement) {
        // With no JSON, all three fields stay null, so the getters can return null; hasPosition
        // guards against this.
        if(placement == null) {
            Logger.warn(TAG, "No placement available in the json");
        } else {
            // A missing sub-object is passed on as null, and each constructor then supplies its
            // own defaults.
            position = new Position(placement.optJSONObject("position"));
            padding = new Padding(placement.optJSONObject("padding"));
            alignment = new Alignment(placement.optJSONObject("alignment"));
        }
    }

    public Position getPosition() {
        return position;
    }

    public boolean hasPosition() {
        return position != null && position.hasArea();
    }

    public Padding getPadding() {
        return padding;
    }

    public Alignment getAlignment() {
        return alignment;
    }
}
