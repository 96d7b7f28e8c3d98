package com.greedygame.android.core.config;

import android.net.Uri;

import com.greedygame.android.core.network.RequestTypes;

import java.net.MalformedURLException;

/**
 * Builds every ad server endpoint from one base URL. The system property
 * {@value #SERVER_PROPERTY} points the SDK at another server.
 */
public final class UrlBuilder {

    public static final String SERVER_PROPERTY = "greedygame.server";

    private static final String DEFAULT_SERVER = "https://api.sdk-reports.example";

    private static final String VERSION = "v1.6";

    private UrlBuilder() {
    }

    /**
     * The endpoint of a request type, such as {@code <base>/v1.6/init}.
     */
    public static Uri buildUri(RequestTypes.EndpointType type) throws MalformedURLException {
        // appendEncodedPath adds the segment as is, without escaping it.
        return base().appendEncodedPath(type.toString()).build();
    }

    /**
     * A path under the signals endpoint, such as {@code <base>/v1.6/signals/sdk/crash}; no path
     * gives the signals endpoint itself.
     */
    public static Uri buildUri(RequestTypes.EndpointPath path) throws MalformedURLException {
        Uri.Builder builder = base().appendEncodedPath(RequestTypes.EndpointType.SIGNALS.toString());
        return path == null ? builder.build() : builder.appendEncodedPath(path.toString()).build();
    }

    private static Uri.Builder base() throws MalformedURLException {
        // The property is read on every call, so setting it takes effect for the next URL built.
        Uri server = Uri.parse(System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER));
        // A value with no scheme, such as a bare host name, fails here rather than giving a
        // relative URI.
        if (server.getScheme() == null || server.getAuthority() == null) {
            throw new MalformedURLException("Not a server URL: " + server);
        }
        return server.buildUpon().appendEncodedPath(VERSION);
    }
}
