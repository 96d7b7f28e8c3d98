/*
 * A layer parsed like any Layer that also carries an "id", which is 0 when absent and which
 * Layers.findFallback compares with a layer's id.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;

import org.json.JSONObject;

public class FallbackLayer extends Layer {
    private int id;

    public FallbackLayer(@NonNull JSONObject fallback) {
        super(fallback);
        id = fallback.optInt("id");
    }

    public int getFallbackId() {
        return id;
    }
}
