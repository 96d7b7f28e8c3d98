/*
 * Owns the single Volley request queue for the process and hands requests to it. The instance is
 * created lazily through a holder class. init must run with a non-null Context before add does
 * anything, because add drops requests while the queue is absent.
 */
package com.greedygame.android.core.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestManager {

    private RequestQueue queue;
    private Context context;

    private static final class InstanceHolder {
        private static final RequestManager INSTANCE = new RequestManager();
    }

    public static RequestManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private RequestManager() {

    }

    public void init(Context context) {
        // Only the first call with a non-null context builds the queue and later calls are
        // ignored; a call with null leaves room for a later one.
        if(this.context == null) {
            this.context = context;
            queue = createQueue(context);
        }
    }

    private RequestQueue createQueue(Context ctx) {
        this.context = ctx;
        if(queue == null) {
            if (context != null) {
                queue = Volley.newRequestQueue(context, new HurlStack() {
                    @Override
                    protected HttpURLConnection createConnection(URL url) throws IOException {
                        HttpURLConnection conn = super.createConnection(url);
                        // Each connection follows HTTP redirects itself.
                        conn.setInstanceFollowRedirects(true);
                        return conn;
                    }
                });

            }
        }
        return queue;
    }

    public void add(Request request) {
        // fail silently if request queue not initialized
        if(queue != null) {
            queue.add(request);
        }
    }
}
