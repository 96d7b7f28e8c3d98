/*
 * Volley request that carries a JSON body and custom headers and delivers the raw response bytes
 * to a listener. Callers fill the body through getJsonParams and the headers through
 * getHeaderParams. Volley then reads them back via getBody and getHeaders when sending. Responses
 * are never cached and, by default, not retried.
 */
package com.greedygame.android.core.network.request;

import com.greedygame.android.core.network.JsonParams;
import com.greedygame.android.core.network.ParamMap;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

public class ParamRequest extends Request<byte[]> {

    public static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    private Priority priority = Priority.NORMAL;
    private final Response.Listener<byte[]> listener;
    private JsonParams jsonParams;
    private ParamMap headerParams;

    ParamRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;

        // 30 s timeout and zero retries, so the 1.2 multiplier never takes effect.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.2f));
        setShouldCache(false);

        jsonParams = new JsonParams();
        headerParams = new ParamMap();
    }


    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // The body is passed through as raw bytes.
        return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(byte[] body) {
        if(listener != null) {
            listener.onResponse(body);
        }
    }

    public void setPriority(Priority newPriority) {
        priority = newPriority;
    }

    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }

    @Override
    public byte[] getBody() {
        // Serialises the current params at send time, so entries added after construction are
        // included.
        return jsonParams == null ? null : jsonParams.toJson().toString().getBytes();
    }

    @Override
    protected Map<String, String> getParams() {
        return jsonParams.getParams();
    }

    @Override
    public String getBodyContentType() {
        // Only POST declares JSON; other methods keep Volley's default form content type.
        return getMethod() == Request.Method.POST ? CONTENT_TYPE : super.getBodyContentType();
    }

    public JsonParams getJsonParams() {
        return jsonParams;
    }

    /**
     * Volley sends these entries as the HTTP headers; the live map is returned.
     */
    public HashMap<String, String> getHeaders() {
        return headerParams.getMap();
    }

    public ParamMap getHeaderParams() {
        return headerParams;
    }

}
