/*
 * Base of the SDK's Volley requests. A subclass supplies the URI, HTTP method, retry policy and
 * the two result callbacks, and can override priority, extra headers and the JSON body. send()
 * builds a ParamRequest from these, fills its headers and body, and queues it on the
 * RequestManager. Volley's response or error is then forwarded to the subclass's onResponse or
 * onError.
 */
package com.greedygame.android.core.network.request;

import android.net.Uri;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.greedygame.android.core.network.CommonParams;
import com.greedygame.android.core.network.JsonParams;
import com.greedygame.android.core.network.ParamMap;
import com.greedygame.android.core.network.RequestManager;
import com.greedygame.android.utils.log.Logger;

/**
 * A request to the ad server: subclasses give the endpoint, method, retries and their own body and
 * headers; every request carries the SDK's common headers.
 */
public abstract class BaseRequest {

    public abstract Uri getUri();

    public abstract void onResponse(byte[] response);

    public abstract void onError(VolleyError error);

    public abstract int getMethod();

    public abstract RetryPolicy getRetryPolicy();

    public Request.Priority getPriority() {
        return Request.Priority.NORMAL;
    }

    public void addJsonParams(JsonParams params) {
    }

    public void addHeaders(ParamMap params) {
    }

    /**
     * Queues the request; responses and errors come back on the main thread.
     */
    public void send() {
        Uri uri = getUri();
        // A null URI, which UrlPinger returns for a null or empty url, stops the request here. It
        // is never queued, and neither callback runs.
        if (uri == null) {
            Logger.log("BaseRqst", "[ERROR] Request without a url is not sent");
            return;
        }
        ParamRequest request = new ParamRequest(getMethod(), uri.toString(), new Response.Listener<byte[]>() {
            @Override
            public void onResponse(byte[] response) {
                BaseRequest.this.onResponse(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                BaseRequest.this.onError(error);
            }
        });
        request.setRetryPolicy(getRetryPolicy());
        request.setPriority(getPriority());
        // The headers and body are all filled in before the request is handed to RequestManager.
        // The common headers are added first, then the subclass's own headers, then its JSON
        // params.
        CommonParams.addCommonParams(request.getHeaderParams());
        addHeaders(request.getHeaderParams());
        addJsonParams(request.getJsonParams());
        RequestManager.getInstance().add(request);
    }
}
