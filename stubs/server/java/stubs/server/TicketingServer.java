// Stand-in for the operator's ticketing backend (sales/PTA/profile/config REST API), used by the start command and tests.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;

/**
 * A small HTTP server on the loopback address that answers the app's ticketing-backend calls, from
 * both clients: the legacy app.api.ApiClient (base + "/api/v1.0/ptas/...") and the Retrofit
 * services built by app.component.ApiServiceBuilder (base + "/api/v1.0/", api.pta.PtaService,
 * api.SalesApi, api.ProductApi, app.api.StopApi) and MobileConfigServiceBuilder (base + "/mobileconfig/").
 *
 * <p>Every request must carry the API key (X-Fara-ApiKey); routes the app signs, and any request
 * carrying X-Fara-Signature, must verify ({@link RequestSigning}). Answers are computed by
 * {@link Answers} from the data set in stubs/server/data. Responses carry the server Date (set by
 * the JDK server from its clock), Cache-Control, ETag, Last-Modified (If-None-Match /
 * If-Modified-Since give 304), X-Fara-Dataset-Status-Base/Product/Geo, and
 * X-Fara-ClientVersionDeprecated: true after {@link #setClientDeprecated(boolean)}.
 *
 * <p>Run: {@code java -cp <test classpath> stubs.server.TicketingServer [port]} (default 8081).
 */
public final class TicketingServer {

    /** Service bases the app's clients put in front of the route paths. */
    private static final String API_BASE = "/api/v1.0";
    private static final String CONFIG_BASE = "/mobileconfig";

    private static final class Route {
        final String base;
        final String method;
        final String[] segments;
        final boolean signed;
        final Function<Answers.Call, Answers.Answer> handler;

        Route(String base, String method, String template, boolean signed, Function<Answers.Call, Answers.Answer> handler) {
            this.base = base;
            this.method = method;
            this.segments = template.split("/");
            this.signed = signed;
            this.handler = handler;
        }

        /** Path values by name if the path fits the template, else null. */
        Map<String, String> match(String[] path) {
            if (path.length != segments.length) return null;
            Map<String, String> values = new java.util.HashMap<>();
            for (int i = 0; i < path.length; i++) {
                String s = segments[i];
                if (s.startsWith("{")) {
                    values.put(s.substring(1, s.length() - 1), path[i]);
                } else if (!s.equals(path[i])) {
                    return null;
                }
            }
            return values;
        }
    }

    private final StandInData data;
    private final RequestSigning signing;
    private final Answers answers;
    private final ProfileRegistration profiles;
    private final CardRegistrations cards;
    private final Orders orders;
    private final Map<String, String> urls = new ConcurrentHashMap<>();
    private final List<Route> routes = new ArrayList<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private final Gson gson = new Gson();
    private volatile boolean clientDeprecated;
    private HttpServer server;
    private ExecutorService executor;

    /** Serves the data set found by {@link StandInData#defaultDir()}. */
    public TicketingServer() throws IOException {
        this(StandInData.load(StandInData.defaultDir()));
    }

    public TicketingServer(StandInData data) {
        this.data = data;
        this.signing = new RequestSigning(data.auth.apiKey, data.auth.signingKey, data.auth.maxClockSkewSeconds);
        this.answers = new Answers(data, urls);

        // route table: base, method, path below the base, signed by the app, handler
        route(API_BASE, "GET", "versions", false, answers::versions);
        route(API_BASE, "GET", "tickets", true, answers::tickets);
        route(API_BASE, "GET", "ptas/{pta}", false, answers::ptaInfo);
        route(API_BASE, "GET", "ptas/{pta}/paymentMethods", false, answers::paymentMethods);
        route(API_BASE, "GET", "ptas/{pta}/productMedia", false, answers::productMedia);
        route(API_BASE, "GET", "ptas/{pta}/transportMeans", false, answers::transportMeans);
        route(API_BASE, "GET", "ptas/{pta}/stops", false, answers::stops);
        route(API_BASE, "GET", "ptas/{pta}/zones", false, answers::zones);
        route(API_BASE, "GET", "ptas/{pta}/productGroups", false, answers::productGroups);
        route(API_BASE, "GET", "ptas/{pta}/productGroups/{groupId}/products", false, answers::products);
        route(API_BASE, "GET", "ptas/{pta}/productGroups/{groupId}/calendar", false, answers::calendar);
        route(API_BASE, "GET", "ptas/{pta}/mobileProfiles/{mobileProfileId}", true, answers::mobileProfile);
        route(API_BASE, "POST", "ptas/{pta}/gcm", true, answers::registerPush);
        route(API_BASE, "POST", "desfireTravelCardContent", true, new TravelCards(data)::desfireTravelCardContent);
        route(CONFIG_BASE, "GET", "{key}", false, answers::mobileConfiguration);
        this.profiles = new ProfileRegistration(data);
        route(API_BASE, "POST", "ptas/{pta}/mobileProfiles", true, profiles::create);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles", true, profiles::claimOrRebind);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles/{mobileProfileId}", true, profiles::update);
        route(API_BASE, "DELETE", "ptas/{pta}/mobileProfiles/{mobileProfileId}", true, profiles::delete);
        route(API_BASE, "GET", "ptas/{pta}/privacyPolicy", false, profiles::privacyPolicy);
        route(API_BASE, "GET", "ptas/{pta}/informationElements", true, profiles::informationElements);
        route(API_BASE, "GET", "ptas/{pta}/informationElements/{id}", true, profiles::informationElement);
        route(API_BASE, "GET", "qrSingleTickets/{travelDocumentId}", true, answers::qrSingleTicket);
        this.cards = new CardRegistrations(data);
        route(API_BASE, "POST", "ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations", true, cards::create);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations/{registrationId}", true, cards::confirm);
        route(API_BASE, "DELETE", "ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations/name/{agreementName}", true, cards::deleteByName);
        this.orders = new Orders(data, answers, cards);
        route(API_BASE, "POST", "ptas/{pta}/singleTicketOrders", true, orders::create);
        route(API_BASE, "POST", "ptas/{pta}/periodicTicketOrders", true, orders::create);
        route(API_BASE, "PUT", "ptas/{pta}/singleTicketOrders/{orderId}", true, orders::sendReceipt);
        route(API_BASE, "GET", "ptas/{pta}/vipps/merchant", true, orders::vippsMerchant);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles/{mobileProfileId}/vipps", true, orders::vippsCapture);
        route(API_BASE, "POST", "ptas/{pta}/mobileProfiles/{mobileProfileId}/payments", true, orders::cardPayment);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles/{mobileProfileId}/payments", true, orders::capture);
        route(API_BASE, "PUT", "ptas/{pta}/mobileProfiles/{mobileProfileId}/orders", true, orders::capture);
        route(API_BASE, "GET", "orders/{orderId}/qrTicket", true, orders::pickup);
    }

    private void route(String base, String method, String template, boolean signed,
                       Function<Answers.Call, Answers.Answer> handler) {
        routes.add(new Route(base, method, template, signed, handler));
    }

    // ---- control ----

    /** Starts on 127.0.0.1:port (0 = any free port); returns the port. */
    public synchronized int start(int port) throws IOException {
        if (server != null) throw new IllegalStateException("already started");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ticketing-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/cardRegistration/", cards::page);
        server.start();
        return port();
    }

    /**
     * Serves the ticketing paths (/api/v1.0/, /mobileconfig/) on a server the caller runs, e.g. one
     * shared with other stand-ins; start/stop/port/baseUrl are then the caller's.
     */
    public void attachTo(HttpServer shared) {
        shared.createContext(API_BASE + "/", this::handle);
        shared.createContext(CONFIG_BASE + "/", this::handle);
        shared.createContext("/cardRegistration/", cards::page);
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The app's ticketing base URL (ConfigValueProvider's base url) for this server, no trailing slash. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** While true, every answer carries X-Fara-ClientVersionDeprecated: true. */
    public void setClientDeprecated(boolean deprecated) {
        this.clientDeprecated = deprecated;
    }

    /** Fills "{name}" URLs of the mobile configuration (e.g. "siri", "resrobot" stand-ins). */
    public void putUrl(String name, String url) {
        urls.put(name, url);
    }

    /** The push token the app registered for a mobile profile (POST ptas/{pta}/gcm), or null. */
    public String pushToken(String mobileProfileId) {
        return answers.pushToken(mobileProfileId);
    }

    public StandInData data() {
        return data;
    }

    public RequestSigning signing() {
        return signing;
    }

    /** The operator refunds the order of a ticket: drawing it answers PAYMENT_ALREADY_REFUNDED from then on. */
    public void refund(String travelDocumentId) {
        answers.refund(travelDocumentId);
    }

    /** Profile registration: the activation-code SMS it sent ({@link ProfileRegistration#smsTo}). */
    public ProfileRegistration profiles() {
        return profiles;
    }

    /** The billing stand-in's card registrations ({@link CardRegistrations#cardsOf}). */
    public CardRegistrations cards() {
        return cards;
    }

    /** Orders and the billing stand-in behind them; {@link Orders#markPaid} is the test's call that pays one. */
    public Orders orders() {
        return orders;
    }

    /** "METHOD /path?query -> status" of every request so far. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void clearRequests() {
        requests.clear();
    }

    // ---- HTTP ----

    private void handle(HttpExchange exchange) throws IOException {
        int status = 500;
        try {
            byte[] body = readAll(exchange.getRequestBody());
            Answers.Call call = new Answers.Call();
            call.method = exchange.getRequestMethod();
            call.headers = name -> exchange.getRequestHeaders().getFirst(name);
            call.serverBase = "http://" + hostOf(exchange);
            call.body = body;
            String path = exchange.getRequestURI().getPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            call.query = parseQuery(rawQuery);

            String base = null;
            String below = null;
            for (String b : new String[]{API_BASE, CONFIG_BASE}) {
                int at = path.lastIndexOf(b + "/");
                if (at >= 0) {
                    base = b;
                    below = trimSlashes(path.substring(at + b.length()));
                    break;
                }
            }
            if (base == null) {
                status = sendError(exchange, 404, "NOT_FOUND", "Not a ticketing service path: " + path);
                return;
            }
            RequestSigning.Refusal refusal = signing.checkApiKey(call.headers.first("X-Fara-ApiKey"));
            if (refusal != null) {
                status = sendError(exchange, refusal.status, refusal.code, refusal.message);
                return;
            }
            Route route = null;
            boolean pathKnown = false;
            String[] segments = below.split("/");
            for (Route r : routes) {
                if (!r.base.equals(base)) continue;
                Map<String, String> values = r.match(segments);
                if (values == null) continue;
                pathKnown = true;
                if (r.method.equals(call.method)) {
                    route = r;
                    call.pathParams = values;
                    break;
                }
            }
            if (route == null) {
                status = pathKnown
                        ? sendError(exchange, 405, "METHOD_NOT_ALLOWED", call.method + " not served on " + path)
                        : sendError(exchange, 404, "NOT_FOUND", "No resource " + path);
                return;
            }
            call.path = below;
            if (route.signed || exchange.getRequestHeaders().containsKey("X-Fara-Signature")) {
                refusal = signing.checkSignature(call.method, path, exchange.getRequestURI().getQuery(),
                        call.headers, body, System.currentTimeMillis());
                if (refusal != null) {
                    status = sendError(exchange, refusal.status, refusal.code, refusal.message);
                    return;
                }
            }
            Answers.Answer answer;
            try {
                answer = route.handler.apply(call);
            } catch (Answers.Failure f) {
                status = sendError(exchange, f.status, f.code, f.getMessage());
                return;
            }
            status = sendAnswer(exchange, answer);
        } catch (RuntimeException e) {
            status = sendError(exchange, 500, "INTERNAL_ERROR", String.valueOf(e));
        } finally {
            String q = exchange.getRequestURI().getRawQuery();
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawPath()
                    + (q == null ? "" : "?" + q) + " -> " + status);
            exchange.close();
        }
    }

    private int sendAnswer(HttpExchange exchange, Answers.Answer answer) throws IOException {
        byte[] bytes = gson.toJson(answer.body).getBytes(StandardCharsets.UTF_8);
        String etag = "\"" + sha1(bytes).substring(0, 20) + "\"";
        com.sun.net.httpserver.Headers h = exchange.getResponseHeaders();
        h.set("Content-Type", "application/json;charset=UTF-8");
        h.set("Cache-Control", answer.cacheControl);
        h.set("ETag", etag);
        if (answer.lastModified != null) h.set("Last-Modified", RequestSigning.httpDate(answer.lastModified));
        if (answer.operator != null && answer.operator.datasets != null) {
            h.set("X-Fara-Dataset-Status-Base", Integer.toString(answer.operator.datasets.base));
            h.set("X-Fara-Dataset-Status-Product", Integer.toString(answer.operator.datasets.product));
            h.set("X-Fara-Dataset-Status-Geo", Integer.toString(answer.operator.datasets.geo));
        }
        addCommonHeaders(h);

        if (notModified(exchange, etag, answer.lastModified)) {
            exchange.sendResponseHeaders(304, -1);
            return 304;
        }
        exchange.sendResponseHeaders(answer.status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return answer.status;
    }

    /** The error body the app parses (app.order.ErrorResponse, app.network.HttpErrorBody). */
    private int sendError(HttpExchange exchange, int status, String code, String message) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        // A refusal without a code (a bare 403 of the order service) has no body.
        byte[] bytes = code == null ? new byte[0] : gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        com.sun.net.httpserver.Headers h = exchange.getResponseHeaders();
        h.set("Content-Type", "application/json;charset=UTF-8");
        h.set("Cache-Control", "no-store");
        addCommonHeaders(h);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
        return status;
    }

    private void addCommonHeaders(com.sun.net.httpserver.Headers h) {
        // The JDK server writes the Date header itself when the headers are sent.
        if (clientDeprecated) h.set("X-Fara-ClientVersionDeprecated", "true");
    }

    private static boolean notModified(HttpExchange exchange, String etag, Long lastModified) {
        String ifNoneMatch = exchange.getRequestHeaders().getFirst("If-None-Match");
        if (ifNoneMatch != null) {
            for (String tag : ifNoneMatch.split(",")) {
                String t = tag.trim();
                if (t.startsWith("W/")) t = t.substring(2);
                if (t.equals("*") || stripQuotes(t).equals(stripQuotes(etag))) return true;
            }
            return false;
        }
        String ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
        if (ifModifiedSince != null && lastModified != null) {
            Long since = RequestSigning.parseHttpDate(ifModifiedSince);
            return since != null && lastModified / 1000 <= since / 1000;
        }
        return false;
    }

    // ---- small helpers ----

    private static String hostOf(HttpExchange exchange) {
        String host = exchange.getRequestHeaders().getFirst("Host");
        return host != null ? host : "127.0.0.1:" + exchange.getLocalAddress().getPort();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new java.util.LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            query.putIfAbsent(name, value);
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String trimSlashes(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && s.charAt(start) == '/') start++;
        while (end > start && s.charAt(end - 1) == '/') end--;
        return s.substring(start, end);
    }

    private static String stripQuotes(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            return input.readAllBytes();
        }
    }

    private static String sha1(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(bytes)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Start command entry: {@code TicketingServer [port]}; runs until the process is stopped. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
        TicketingServer server = new TicketingServer();
        server.start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Ticketing backend stand-in on " + server.baseUrl()
                + " (api key " + server.data().auth.apiKey + ", data " + StandInData.defaultDir() + ")");
        Thread.currentThread().join();
    }
}
