package com.greedygame.android.core.network.request;

import com.greedygame.android.core.network.JsonParams;
import com.greedygame.android.core.network.ParamMap;
import com.greedygame.android.external.volley.DefaultRetryPolicy;
import com.greedygame.android.external.volley.NetworkResponse;
import com.greedygame.android.external.volley.Request;
import com.greedygame.android.external.volley.Response;
import com.greedygame.android.external.volley.toolbox.HttpHeaderParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Raw byte-body request whose JSON body and headers come from its own params objects.
 */
public class ParamRequest extends Request<byte[]> {

    public static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");

    private Priority priority = Priority.NORMAL;
    private final Response.Listener<byte[]> listener;
    private JsonParams jsonParams;
    private ParamMap headerParams;

    @Override
    public Map e() {
        return getHeaders();
    }

    ParamRequest(int method, String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;

        // 30 seconds, no retries.
        setRetryPolicy(new DefaultRetryPolicy(30 * 1000, 0, 1.2f));
        // Called with false right after construction, before any params are set.
        a(false);

        jsonParams = new JsonParams();
        headerParams = new ParamMap();
    }


    @Override
    public Priority getPriority() {
        return priority;
    }

    @Override
    protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        // Hands back the raw bytes; decoding is left to the listener.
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
    public String f() {
        return j();
    }

    @Override
    public byte[] g() {
        return h();
    }

    @Override
    public byte[] h() {
        // Body is the JSON of jsonParams, encoded with the platform default charset.
        return jsonParams == null ? null : jsonParams.toJson().toString().getBytes();
    }

    @Override
    protected Map<String, String> i() {
        return jsonParams.getParams();
    }

    @Override
    public String j() {
        // POST requests declare JSON; other methods keep the parent content type.
        return k() == Request.Method.POST ? CONTENT_TYPE : super.j();
    }

    public JsonParams getJsonParams() {
        return jsonParams;
    }

    /**
     * Returns the live map, so changes by the caller reach the sent headers.
     */
    public HashMap<String, String> getHeaders() {
        return headerParams.getMap();
    }

    public ParamMap getHeaderParams() {
        return headerParams;
    }

}
