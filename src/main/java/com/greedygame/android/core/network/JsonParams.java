/*
 * Collects string key-value pairs and serialises them into a flat JSON object used as a request
 * body. Empty keys and values are filtered on entry, and several instances can be merged with
 * putAll before toJson builds the object.
 */
package com.greedygame.android.core.network;

import android.text.TextUtils;

import com.greedygame.android.utils.log.Logger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonParams {
    private HashMap<String, String> params;

    public JsonParams() {
        params = new HashMap<>();
    }

    /**
     * Returns the live map, so writes through it skip the emptiness checks in put.
     */
    public HashMap<String, String> getParams() {
        return params;
    }

    public void put(String key, String value) {
        if(TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        params.put(key, value);
    }

    /**
     * Unlike put, any number is stored, including 0 and negatives, as its decimal text.
     */
    public void putLong(String key, long value) {
        if(TextUtils.isEmpty(key)) {
            return;
        }
        params.put(key, Long.toString(value));
    }

    public void putAll(JsonParams p) {
        if(p != null) {
            for(Map.Entry<String, String> entry : p.getParams().entrySet()) {
                // Copied entries overwrite keys already present.
                params.put(entry.getKey(), entry.getValue());
            }
        }
    }

    public JSONObject toJson() {
        JSONObject paramJson = new JSONObject();
        for(Map.Entry<String, String> entry : params.entrySet()) {
            try {
                paramJson.put(entry.getKey(), entry.getValue());
            } catch(JSONException e) {
                Logger.log("ReqParm", "[ERROR] Error in converting request parameter to json. Skipping" + e);
            }
        }
        return paramJson;
    }

    @Override
    public String toString() {
        return toJson().toString().trim();
    }
}
