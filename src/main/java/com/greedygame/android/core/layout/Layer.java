package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import org.json.JSONObject;

/**
 * One element of a template: which creative value it shows ("image", "icon", "title", "desc",
 * "cta") and where.
 */
public class Layer {
    private int id;
    private String type;
    private Placement placement;

    public Layer(@NonNull JSONObject layer) {
        // Missing keys give 0 for the id and an empty type, which isValid rejects; the placement
        // is built even when its object is missing.
        id = layer.optInt("id");
        type = layer.optString("type");
        placement = new Placement(layer.optJSONObject("placement"));
    }

    /**
     * A layer needs a type and an area to draw into.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(type) && placement.hasPosition();
    }

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public Placement getPlacement() {
        return placement;
    }
}
