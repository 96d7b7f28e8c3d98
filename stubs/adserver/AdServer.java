// Stand-in for the SDK's ad server, on loopback only (127.0.0.1, a free port). The SDK reaches it
// when the system property greedygame.server (UrlBuilder.SERVER_PROPERTY) is set to start()'s URL.
//
//   GET  /v1.6/init (any query)  200 with the folder's init.json, every "${server}" in it replaced
//                                by the base URL; 404 when the folder has no init.json.
//   GET  any other path          the folder's file at that path with its content type; 404 if absent.
//   any other method (signals, beacons, crash posts)  200 "{}".
// Every request is kept in arrival order (requests(), await()) and printed as one line,
// "[ad server] METHOD path body". After failWith(status) every request is answered with that status.
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdServer {

    private static final String INIT_PATH = "/v1.6/init";

    private final File folder;
    private final List<Request> requests = new ArrayList<>();
    private HttpServer server;
    private String baseUrl;
    private volatile int failStatus;

    /**
     * A server for the files in folder.
     */
    public AdServer(File folder) {
        this.folder = folder;
    }

    /**
     * Starts the server and returns its base URL, http://127.0.0.1:port.
     */
    public String start() {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("Ad server could not start", e);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * Every later request is answered with this status.
     */
    public void failWith(int status) {
        failStatus = status;
    }

    /**
     * The requests received so far, oldest first.
     */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /**
     * The first request received whose path starts with pathPrefix, waiting up to timeoutMillis
     * for one to arrive; null if none does.
     */
    public Request await(String pathPrefix, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (requests) {
            while (true) {
                for (Request request : requests) {
                    if (request.path.startsWith(pathPrefix)) {
                        return request;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                requests.wait(left);
            }
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), exchange.getRequestHeaders(),
                    new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
            System.out.println("[ad server] " + request.method + " " + request.path + " " + request.body);
            synchronized (requests) {
                requests.add(request);
                requests.notifyAll();
            }

            if (failStatus != 0) {
                send(exchange, failStatus, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (!"GET".equals(request.method)) {
                send(exchange, 200, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
            } else if (INIT_PATH.equals(request.path)) {
                File init = new File(folder, "init.json");
                if (!init.isFile()) {
                    send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    String json = new String(Files.readAllBytes(init.toPath()), StandardCharsets.UTF_8);
                    send(exchange, 200, "application/json", json.replace("${server}", baseUrl).getBytes(StandardCharsets.UTF_8));
                }
            } else {
                File file = new File(folder, request.path);
                if (!file.isFile()) {
                    send(exchange, 404, "application/json", "{}".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    send(exchange, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
                }
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /**
     * One request as the server received it.
     */
    public static final class Request {

        public final String method;
        public final String path;
        /** The raw query, null when there is none. */
        public final String query;
        /** Each header's first value; names are looked up case-insensitively. */
        public final Map<String, String> headers;
        public final String body;

        Request(String method, String path, String query, Map<String, List<String>> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    map.put(header.getKey(), header.getValue().get(0));
                }
            }
            this.headers = Collections.unmodifiableMap(map);
            this.body = body;
        }
    }
}
