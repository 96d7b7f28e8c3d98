/*
 * Parses a JSON object's "layers" and "fallback_layers" arrays into two lists and finds the
 * fallback that belongs to a layer. Each list is all-or-nothing: a single invalid entry empties
 * it. The fallback array is read only when a "layers" array exists.
 */
package com.greedygame.android.core.layout;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Layers {
    private List<Layer> layers;
    private List<FallbackLayer> fallbackLayers;

    public Layers(@NonNull JSONObject layers) {
        this.layers = new ArrayList<>();
        this.fallbackLayers = new ArrayList<>();
        JSONArray jsonLayers = layers.optJSONArray("layers");
        JSONArray jsonFallbackLayers;
        if (jsonLayers != null) {
            for (int i = 0; i < jsonLayers.length(); i++) {
                JSONObject jsonLayer = jsonLayers.optJSONObject(i);
                // A non-object entry is skipped and does not affect the rest.
                if (jsonLayer != null) {
                    Layer layer = new Layer(jsonLayer);
                    if (layer.isValid()) {
                        this.layers.add(layer);
                    } else {
                        // Clearing drops the layers added earlier, so one invalid entry leaves the
                        // list empty. For example, valid, invalid, valid gives zero layers.
                        this.layers.clear();
                        break;
                    }
                }
            }

            // Unlike main layers, a non-object entry stops reading here; an invalid one clears the
            // list as there.
            jsonFallbackLayers = layers.optJSONArray("fallback_layers");
            if(jsonFallbackLayers != null) {
                for(int i = 0; i < jsonFallbackLayers.length(); i++) {
                    JSONObject jsonLayer = jsonFallbackLayers.optJSONObject(i);
                    if(jsonLayer == null) {
                        break;
                    }
                    FallbackLayer fallbackLayer = new FallbackLayer(jsonLayer);
                    if (fallbackLayer.isValid()) {
                        this.fallbackLayers.add(fallbackLayer);
                    } else {
                        this.fallbackLayers.clear();
                        break;
                    }
                }
            }
        }
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public List<FallbackLayer> getFallbackLayers() {
        return fallbackLayers;
    }

    /**
     * True only when at least one layer is held and every held layer reports itself valid. An
     * empty list, such as one left by a cleared parse, gives false.
     */
    public boolean hasValidLayers() {
        boolean isValid = true;
        for (Layer layer : layers) {
            if (!layer.isValid()) {
                isValid = false;
                break;
            }
        }
        return layers.size() != 0 && isValid;
    }

    /**
     * A linear search that returns the first fallback whose id equals the layer's id, or null when
     * none matches. A fallback without an "id" has id 0, so it matches a layer whose id is 0.
     */
    public FallbackLayer findFallback(Layer layer) {
        for(FallbackLayer fallback : fallbackLayers) {
            if(layer.getId() == fallback.getFallbackId()) {
                return fallback;
            }
        }
        return null;
    }
}
