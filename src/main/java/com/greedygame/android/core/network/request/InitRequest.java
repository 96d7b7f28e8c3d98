/*
 * Builds and runs the GET request to the init endpoint, passing the result to a ResponseCallback.
 * The constructor assembles the URL from config values via CommonParams, and addUnitIds may then
 * append unit ids. The response handlers forward to the callback. The request is sent at high
 * priority with no retries.
 */
package com.greedygame.android.core.network.request;

import android.net.Uri;

import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.network.CommonParams;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.utils.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.MalformedURLException;
import java.util.List;

public class InitRequest extends BaseRequest {

    private ResponseCallback callback;
    private Uri url;

    /**
     * The callback is used without a null check in both response handlers, so it must be non-null.
     */
    public InitRequest(ResponseCallback callback) {
        this.callback = callback;
        try {
            url = UrlBuilder.buildUri(RequestTypes.EndpointType.INIT);
            // Each appendParam call adds its key only when a non-empty value is found; for
            // example, with no carrier configured the URL has no carrier parameter.
            url = CommonParams.appendParam(url, "ll");
            url = CommonParams.appendParam(url, "lla");
            url = CommonParams.appendParam(url, "os");
            url = CommonParams.appendParam(url, "model");
            url = CommonParams.appendParam(url, "carrier");
            url = CommonParams.appendParam(url, "ct");
            url = CommonParams.appendParam(url, "cr");
            url = CommonParams.appendParam(url, "bundle");
            url = CommonParams.appendParam(url, "mcc");
            url = CommonParams.appendParam(url, "d");
            url = CommonParams.appendParam(url, "screen");
            url = CommonParams.appendParam(url, "optout");
            url = CommonParams.appendParam(url, "ts");
            url = CommonParams.appendParam(url, "enginev");
            url = CommonParams.appendParam(url, "manufacturer");
            url = CommonParams.appendParam(url, "locale");
            url = CommonParams.appendParam(url, "di");
            url = CommonParams.appendParam(url, "llf");
            url = CommonParams.appendParam(url, "play_version");
            url = CommonParams.appendParam(url, "admob_enabled");
            url = CommonParams.appendParam(url, "facebook enabled");
            url = CommonParams.appendParam(url, "mopub enabled");

        } catch (MalformedURLException e) {
            Logger.log("IniRqst", "[ERROR] Building initialize url failed " +e.getMessage());
        }
    }

    /**
     * Must be called after construction; each id adds a repeated unit_id parameter, so ids a and b
     * give unit_id=a&unit_id=b in that order.
     */
    public void addUnitIds(List<String> unitIds) {
        for (String uid : unitIds) {
            url = url.buildUpon().appendQueryParameter("unit_id", uid).build();
        }
    }

    @Override
    public void onResponse(byte[] response) {
        // A null or zero-length body is reported as an error, not as an empty success.
        if (response == null || response.length <= 0) {
            callback.onError(new VolleyError("Init Request received with no response from the server"));
        } else {
            // The bytes are decoded with the platform default charset.
            callback.onSuccess(new String(response));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Logger.log("IniRqst", "[ERROR] Init job has given up hope. -_- \n" + error.getMessage());
        callback.onError(error);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // 30 s timeout and zero retries, so one failed attempt reaches onError.
        return new DefaultRetryPolicy(30 * 1000, 0, 1);
    }

    @Override
    public Uri getUri() {
        return url;
    }

    @Override
    public Request.Priority getPriority() {
        return Request.Priority.HIGH;
    }


}
