// Stand-in hosts (SIRI realtime API, ResRobot and the route planner's journey planner), used by the start command and tests: their HTTP part.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A loopback JDK HttpServer that hands each GET to {@link #answer} and logs "GET /path?query -> status". */
public abstract class SmallServer {

    /** An answer: status, content type and body. */
    public static final class Answer {
        final int status;
        final String contentType;
        final byte[] body;

        /** A text answer, sent as UTF-8. */
        public Answer(int status, String contentType, String body) {
            this(status, contentType + ";charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
        }

        public Answer(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private ExecutorService executor;

    /** The answer to a GET of path with the decoded query parameters; by default, none. */
    protected Answer answer(String path, Map<String, String> query) {
        return new Answer(404, "text/plain", "No resource " + path);
    }

    /** The answer to a GET of path with its raw query; by default, with one decoded value a parameter. */
    protected Answer answer(String path, String rawQuery) throws IOException {
        return answer(path, query(rawQuery));
    }

    /** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, getClass().getSimpleName());
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            Answer a;
            if (!"GET".equals(exchange.getRequestMethod())) {
                a = new Answer(405, "text/plain", "GET only");
            } else {
                try {
                    a = answer(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
                } catch (RuntimeException e) {
                    a = new Answer(500, "text/plain", String.valueOf(e));
                }
            }
            exchange.getResponseHeaders().set("Content-Type", a.contentType);
            exchange.sendResponseHeaders(a.status, a.body.length == 0 ? -1 : a.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(a.body);
            }
            status = a.status;
        } finally {
            String q = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (q == null ? "" : "?" + q) + " -> " + status);
            exchange.close();
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw == null) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return values;
    }
}
