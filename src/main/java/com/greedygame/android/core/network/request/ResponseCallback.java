/*
 * Receives a request outcome: the body text on success, otherwise the Volley error.
 */
package com.greedygame.android.core.network.request;

import com.android.volley.VolleyError;

public interface ResponseCallback {

    void onSuccess(String response);

    void onError(VolleyError error);
}
