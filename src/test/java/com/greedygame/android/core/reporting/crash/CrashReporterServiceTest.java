/*
 * Checks that CrashReporterService turns an error_info extra into a POST to the crash endpoint.
 * Six identification fields travel as headers, and only the remaining fields form the body. A JDK
 * HttpServer on a loopback port records each request as one line in a queue, and the SDK's server
 * property points at it for the duration. The test calls onHandleIntent directly, then idles the
 * main looper until the service has stopped itself.
 */
package com.greedygame.android.core.reporting.crash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.greedygame.android.core.config.UrlBuilder;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashReporterServiceTest {

    @Test
    public void postsBodyWithSixHeadersToCrashEndpoint() throws Exception {
        // Capacity 4: add throws IllegalStateException if more than four requests arrive before
        // the test polls.
        BlockingQueue<String> posts = new ArrayBlockingQueue<>(4);
        // Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            Headers h = exchange.getRequestHeaders();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            InputStream in = exchange.getRequestBody();
            for (int b; (b = in.read()) != -1; ) {
                body.write(b);
            }
            // One line per request: method, path, the six header values joined with no separator,
            // then the body. With the values a, s, v, n, g and d this gives "asvngd"; a missing
            // header shows as "null".
            posts.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " "
                    + h.getFirst("ai5") + h.getFirst("session_id") + h.getFirst("sdkv") + h.getFirst("sdkn")
                    + h.getFirst("game_id") + h.getFirst("advid") + " " + body);
            // Status 200 with length -1 sends no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty(UrlBuilder.SERVER_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        try {
            Intent intent = CrashReporterService.createIntent(RuntimeEnvironment.getApplication()).putExtra("error_info",
                    "{\"ai5\":\"a\",\"session_id\":\"s\",\"sdkv\":\"v\",\"sdkn\":\"n\",\"game_id\":\"g\",\"advid\":\"d\",\"stack_trace\":\"boom\"}");
            CrashReporterService service = Robolectric.buildService(CrashReporterService.class, intent).create().get();
            // Called directly on the test thread rather than through the service's own intent
            // handling, so the POST starts before the test polls.
            service.onHandleIntent(intent);

            // The body must hold only stack_trace, since the six header fields are removed from
            // the JSON; a poll timeout returns null and fails the comparison.
            assertEquals("POST /v1.6/signals/sdk/crash asvngd {\"stack_trace\":\"boom\"}", posts.poll(10, TimeUnit.SECONDS));
            // The success is delivered on the main looper, where the service stops itself.
            for (int i = 0; i < 100 && !shadowOf(service).isStoppedBySelf(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue(shadowOf(service).isStoppedBySelf());
        } finally {
            System.clearProperty(UrlBuilder.SERVER_PROPERTY);
            server.stop(0);
        }
    }
}
