/*
 * Fires one GET at a tracking URL and only logs the outcome. The retry flag decides how many
 * retries Volley makes, and ping() is simply send().
 */
package com.greedygame.android.core.network.request;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.greedygame.android.utils.log.Logger;

/**
 * Hits a tracking URL (beacons, partner tracking) once; the response is not read.
 */
public class UrlPinger extends BaseRequest {

    private final String url;
    private final boolean retry;

    /**
     * @param retry whether a failed ping is tried again
     */
    public UrlPinger(String url, boolean retry) {
        this.url = url;
        this.retry = retry;
    }

    public void ping() {
        send();
    }

    @Override
    public Uri getUri() {
        // A null or empty url gives no URI, so BaseRequest.send logs an error and sends nothing.
        return url == null || url.isEmpty() ? null : Uri.parse(url);
    }

    @Override
    public void onResponse(byte[] response) {
        Logger.log("UrlPngr", "Pinged " + url);
    }

    @Override
    public void onError(VolleyError error) {
        Logger.log("UrlPngr", "[ERROR] Ping failed for " + url + ": " + error);
    }

    @Override
    public int getMethod() {
        return Request.Method.GET;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // DefaultRetryPolicy takes an initial timeout of 30000 ms, a retry count of 3 or 0, and a
        // backoff multiplier of 1, so every attempt keeps the 30 s timeout. With retry set, a ping
        // is tried at most four times in all.
        return new DefaultRetryPolicy(30 * 1000, retry ? 3 : 0, 1);
    }
}
