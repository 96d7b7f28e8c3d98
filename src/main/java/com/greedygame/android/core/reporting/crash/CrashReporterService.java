/*
 * Runs as an IntentService that takes a crash report as a JSON string from the "error_info" extra
 * and sends it. The identifying fields are moved out of the body into request headers, and a
 * CrashRequest POST is queued through the shared RequestManager. The service passes itself as the
 * request callback, and both onSuccess and onFailure stop it. createIntent only names the service,
 * so callers must add the "error_info" extra themselves. An empty or unparseable string is only
 * logged, and nothing is sent.
 */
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

    public static Intent createIntent(Context context) {
        return new Intent(context, CrashReporterService.class);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Log.d(TAG, "Sending crash from CrashReporterService");
            String errorInfo = intent.getStringExtra("error_info");
            // This runs on every intent, before any early return, so the queue is ready when add
            // is called below.
            RequestManager.getInstance().init(getApplicationContext());

            if (TextUtils.isEmpty(errorInfo)) {
                Log.d(TAG, "[ERROR] No values to be sent for the crash");
            } else
                try {
                    JSONObject crash = new JSONObject(errorInfo);
                    // extractParams removes the header fields from crash, so it must run before
                    // crash.toString() builds the body on the next line, or those fields would be
                    // sent twice.
                    HashMap<String, String> headers = extractParams(crash);
                    CrashRequest request = new CrashRequest(crash.toString(), headers, this);
                    RequestManager.getInstance().add(request);
                    Log.d(TAG, "Crash added to Volley request queue");
                    return;
                } catch (JSONException e) {
                    Log.d(TAG, "Crash not able to add to Volley Queue");
                    return;
                }
        }
    }

    // Moves the identifying fields out of the crash payload; they are sent as headers instead.
    private HashMap<String, String> extractParams(JSONObject crash) {
        HashMap<String, String> headers = new HashMap<String, String>();
        // optString with an empty default turns a missing field into an empty header value instead
        // of leaving the header out.
        headers.put("ai5", crash.optString("ai5", ""));
        headers.put("session_id", crash.optString("session_id", ""));
        headers.put("sdkv", crash.optString("sdkv", ""));
        headers.put("sdkn", crash.optString("sdkn", ""));
        headers.put("game_id", crash.optString("game_id", ""));
        headers.put("advid", crash.optString("advid", ""));

        // Removal happens only after every value has been read, and removing an absent key does
        // nothing.
        crash.remove("ai5");
        crash.remove("session_id");
        crash.remove("sdkv");
        crash.remove("sdkn");
        crash.remove("game_id");
        crash.remove("advid");

        return headers;
    }

    /**
     * Both outcomes stop the service, so a report that failed after Volley's retries is not tried
     * again here.
     */
    @Override
    public void onFailure() {
        stopSelf();
    }

    @Override
    public void onSuccess() {
        stopSelf();
    }
}
