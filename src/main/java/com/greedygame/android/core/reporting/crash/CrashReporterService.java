package com.greedygame.android.core.reporting.crash;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.greedygame.android.core.network.RequestManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReporterService extends IntentService implements CrashRequest.CrashCallback {
    private static final String TAG = CrashReporterService.class.getSimpleName();

    public CrashReporterService() {
        super(TAG);
    }

    public static Intent createIntent(Context paramContext) {
        return new Intent(paramContext, CrashReporterService.class);
    }

    @Override
    protected void onHandleIntent(Intent paramIntent) {
        // A null intent, as after a restart, sends nothing.
        if (paramIntent != null) {
            Log.d(TAG, "Sending crash from CrashReporterService");
            String str = paramIntent.getStringExtra("error_info");
            // The request manager is initialised here because this service may run before anything
            // else in the process has done so.
            RequestManager.getInstance().init(getApplicationContext());

            if (TextUtils.isEmpty(str)) {
                Log.d(TAG, "[ERROR] No values to be sent for the crash");
            } else
                try {
                    // Malformed JSON is logged and dropped; there is no retry from this side.
                    JSONObject localJSONObject = new JSONObject(str);
                    HashMap<String, String> localHashMap = extractParams(localJSONObject);
                    CrashRequest localCrashRequest = new CrashRequest(localJSONObject.toString(), localHashMap, this);
                    RequestManager.getInstance().add(localCrashRequest);
                    Log.d(TAG, "Crash added to Volley request queue");
                    return;
                } catch (JSONException localJSONException) {
                    Log.d(TAG, "Crash not able to add to Volley Queue");
                    return;
                }
        }
    }

    // Moves the identifying fields out of the crash payload; they are sent as headers instead.
    private HashMap<String, String> extractParams(JSONObject paramJSONObject) {
        HashMap<String, String> localHashMap = new HashMap<String, String>();
        String str = "";
        // Missing fields become empty strings, so every one of the six headers is always present.
        localHashMap.put("ai5", paramJSONObject.optString("ai5", str));
        localHashMap.put("session_id", paramJSONObject.optString("session_id", str));
        localHashMap.put("sdkv", paramJSONObject.optString("sdkv", str));
        localHashMap.put("sdkn", paramJSONObject.optString("sdkn", str));
        localHashMap.put("game_id", paramJSONObject.optString("game_id", str));
        localHashMap.put("advid", paramJSONObject.optString("advid", str));

        // Removal happens after the copy so the headers keep the values; this mutates the same
        // object that becomes the body.
        paramJSONObject.remove("ai5");
        paramJSONObject.remove("session_id");
        paramJSONObject.remove("sdkv");
        paramJSONObject.remove("sdkn");
        paramJSONObject.remove("game_id");
        paramJSONObject.remove("advid");

        return localHashMap;
    }

    @Override
    public void onFailure() {
        // Stops the service only once the request finishes, so the process is not torn down
        // mid-send.
        stopSelf();
    }

    @Override
    public void onSuccess() {
        stopSelf();
    }
}
