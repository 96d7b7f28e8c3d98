/*
 * Flattens a CrashParamMap into a JSONObject: each ReportField key becomes its string form and
 * each ReportValue becomes the raw value it wraps. A null map gives a null result rather than an
 * empty object.
 */
package com.greedygame.android.core.reporting.crash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.greedygame.android.core.reporting.crash.model.CrashParamMap;
import com.greedygame.android.core.reporting.crash.data.ReportValue;

import org.json.JSONObject;

public class CrashJsonConverter {
    public static JSONObject toJson(CrashParamMap params) {
        JSONObject json = null;
        if (params != null) {
            // Keys are gathered as strings first, so if two fields have the same toString only the
            // last one iterated survives.
            HashMap<String, Object> values = new HashMap<>();
            Iterator<Map.Entry<ReportField, ReportValue>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<ReportField, ReportValue> entry = iterator.next();
                ReportValue value = entry.getValue();
                // A null ReportValue in the map would throw here, as nothing checks for it.
                values.put(entry.getKey().toString(), value.getValue());
            }
            json = new JSONObject(values);
        }
        return json;
    }
}
