/*
 * Posts a set of headers and a JSON body to one endpoint path and only logs the outcome. The
 * caller supplies both parameter sets at construction. addHeaders and addJsonParams later copy
 * them into the collectors passed in, so the stored values overwrite matching keys there.
 */
package com.greedygame.android.core.network.request;

import android.net.Uri;

import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.network.JsonParams;
import com.greedygame.android.core.network.ParamMap;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.utils.log.Logger;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;

import java.net.MalformedURLException;

public class EventRequest extends BaseRequest{

    private final ParamMap headerParams;
    private final JsonParams jsonParams;
    private Uri url;

    public EventRequest(RequestTypes.EndpointPath endpoint, ParamMap headerParams, JsonParams jsonParams) {
        try {
            url = UrlBuilder.buildUri(endpoint);
        } catch (MalformedURLException e) {
            Logger.log("SdkEvnR", "[ERROR] Exception when creating the URI for signal. " + e.getMessage());
        }

        this.headerParams = headerParams;
        this.jsonParams = jsonParams;
    }

    @Override
    public Uri getUri() {
        return url;
    }

    @Override
    public void onResponse(byte[] response) {
        Logger.log("SdkEvnR", "Signals Request successful");
    }

    @Override
    public void onError(VolleyError error) {
        Logger.log("SdkEvnR", "[ERROR] Error response for Signals request: " + error.toString());
    }

    @Override
    public int getMethod() {
        return Request.Method.POST;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // 30 s first timeout and up to 3 retries; with a multiplier of 1 Volley doubles the
        // timeout on each retry, giving 30, 60, 120 and 240 s.
        return new DefaultRetryPolicy(30 * 1000, 3, 1);
    }

    @Override
    public void addJsonParams(JsonParams params) {
        // A null set leaves the collector untouched.
        if(jsonParams != null) {
            params.putAll(jsonParams);
        }
    }

    @Override
    public void addHeaders(ParamMap params) {
        if(headerParams != null) {
            params.putAll(headerParams);
        }
    }
}
