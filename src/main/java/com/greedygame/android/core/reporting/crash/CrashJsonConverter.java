package com.greedygame.android.core.reporting.crash;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import com.greedygame.android.core.reporting.crash.model.CrashParamMap;
import com.greedygame.android.core.reporting.crash.data.ReportValue;

import org.json.JSONObject;

public class CrashJsonConverter {
    /**
     * Returns null for a null map; each entry's key text becomes the JSON key with its raw value.
     */
    public static JSONObject toJson(CrashParamMap paramCrashParamMap) {
        JSONObject localJSONObject = null;
        if (paramCrashParamMap != null) {
            HashMap localHashMap = new HashMap();
            Iterator<Map.Entry<ReportField, ReportValue>> localIterator = paramCrashParamMap.entrySet().iterator();
            while (localIterator.hasNext()) {
                Map.Entry<ReportField, ReportValue> localEntry = localIterator.next();
                ReportValue localParamValue = localEntry.getValue();
                // A null CrashParamValue in the map would throw here, as nothing checks for it.
                localHashMap.put(localEntry.getKey().toString(), localParamValue.getValue());
            }
            localJSONObject = new JSONObject(localHashMap);
        }
        return localJSONObject;
    }
}
