/*
 * Defines the Volley POST request that carries one crash report. The body is the JSON string given
 * by the caller, and the headers are the map of identifying fields it was built with. The URL for
 * the CRASH endpoint comes from UrlBuilder when the request is built, and caching is off. A
 * successful response reaches deliverResponse, which calls onSuccess, while errors reach onFailure
 * through the listener given to the superclass. The response bytes themselves are never used.
 */
package com.greedygame.android.core.reporting.crash;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.greedygame.android.core.config.UrlBuilder;
import com.greedygame.android.core.network.RequestTypes;
import com.greedygame.android.utils.log.Logger;

import java.net.MalformedURLException;
import java.util.HashMap;
import java.util.Map;

class CrashRequest extends Request<byte[]> {
    /**
     * Sent as the body content type for POST, in place of Volley's default.
     */
    private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private CrashCallback callback;
    private final String body;
    private final HashMap<String, String> headers;
  /**
   * No setter exists in this class, so getPriority always reports NORMAL.
   */
  private Priority priority = Request.Priority.NORMAL;

    @Override
    public Map<String, String> getHeaders() {
        // Returns the caller's map as the request headers instead of Volley's empty default.
        return getCrashParams();
    }

    CrashRequest(String body, HashMap<String, String> headers, final CrashCallback callback) {
        // The error listener reports failure to the callback once retries are used up.
        super(Request.Method.POST, crashUrl(), new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                callback.onFailure();
            }
        });

        this.body = body;
        // The first attempt waits 30000 ms, and up to 3 retries follow, each adding 1.2 times the
        // current timeout: 30000, 66000, 145200, then 319440 ms.
        setRetryPolicy(new DefaultRetryPolicy(30000, 3, 1.2F));
        setShouldCache(false);
        this.headers = headers;
        this.callback = callback;
    }

    /**
     * A malformed server setting gives no URL, so the request fails and reports the failure.
     */
    private static String crashUrl() {
        try {
            return UrlBuilder.buildUri(RequestTypes.EndpointPath.CRASH).toString();
        } catch (MalformedURLException e) {
            Logger.error("CrashRequest", e.getMessage());
            return null;
        }
    }

    @Override
    public byte[] getBody() throws AuthFailureError {return this.body.getBytes();}
    @Override
    public Request.Priority getPriority() {return this.priority;}

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The raw bytes are passed through unchanged, because deliverResponse only needs to know
        // that a response arrived.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] response) {
        this.callback.onSuccess();
    }

    @Override
    public String getPostBodyContentType() {
        // The older Volley body hooks defer to the current ones, so both paths send the same
        // content type and body.
        return getBodyContentType();
    }
    @Override
    public byte[] getPostBody() {
        try {
            return getBody();
        } catch (AuthFailureError e) {
            e.printStackTrace();
        }
        // The empty body is used only if getBody throws.
        return "".getBytes();
    }
    public HashMap<String, String> getCrashParams() {
        return this.headers;
    }
    @Override
    public String getBodyContentType() {
        // The constructor always uses POST, so CONTENT_TYPE is what this returns.
        if (getMethod() == Request.Method.POST)
            return CONTENT_TYPE;
        return super.getBodyContentType();
    }

    /**
     * Outcome hooks: onSuccess runs after a response is parsed, and onFailure runs from the error
     * listener once retries are used up.
     */
    interface CrashCallback {
        void onFailure();

        void onSuccess();
    }
}
