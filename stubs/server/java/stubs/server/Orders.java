package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import stubs.server.Answers.Answer;
import stubs.server.Answers.Call;
import stubs.server.Answers.Failure;
import stubs.server.StandInData.Operator;
import stubs.server.StandInData.Product;
import stubs.server.StandInData.ProductGroup;
import stubs.server.StandInData.Profile;

/**
 * Stand-in for the ticketing backend's orders and for the billing behind them (card page, Vipps, invoice): an order
 * is priced from products.json for the caller's profile and stays UNPAID; nothing here ever takes a payment. Only a
 * test's own call, {@link #markPaid}, sets an order paid; its ticket then joins the profile's tickets and the order's
 * pickup URL draws it (as {@code GET qrSingleTickets/{travelDocumentId}}). Captures of an unpaid order are refused
 * (PAYMENT_REFUSED) and its pickup URL answers 402.
 */
public final class Orders {
    /** One placed order. */
    public static final class Order {
        public final String orderId, travelDocumentId, ptaId;
        public final Profile owner;
        public final StandInData.TicketRef ticket = new StandInData.TicketRef();
        public final long price;
        public volatile boolean paid;
        /** The Vipps transaction the app reported for it, or null. */
        public volatile String vippsTransactionId;

        Order(String orderId, String travelDocumentId, String ptaId, Profile owner, long price) {
            this.orderId = orderId;
            this.travelDocumentId = travelDocumentId;
            this.ptaId = ptaId;
            this.owner = owner;
            this.price = price;
        }
    }

    private final StandInData data;
    private final Answers answers;
    private final CardRegistrations cards;
    private final Map<String, Order> orders = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(7000);
    private volatile Order latest;

    public Orders(StandInData data, Answers answers, CardRegistrations cards) {
        this.data = data;
        this.answers = answers;
        this.cards = cards;
    }

    /**
     * POST ptas/{pta}/singleTicketOrders and periodicTicketOrders (PtaService.createSingleTicketOrder /
     * createPeriodicTicketOrder, signed): a bare 403 (no error body) unless X-Fara-Username / X-Fara-Pwd are an
     * active profile of the operator; INVALID_ORDER when a product's group is not sold with the order's payment method
     * and medium (a product id as listed for any payment method names the product); else the priced, unpaid order with its pickup URL
     * and the products as sold with the order's payment method.
     */
    public Answer create(Call call) {
        Operator pta = data.operator(call.pathParams.get("pta"));
        if (pta == null) throw new Failure(404, "NOT_FOUND", "No transport authority " + call.pathParams.get("pta"));
        Profile owner = data.profileByCredentials(String.valueOf(call.headers.first("X-Fara-Username")),
                String.valueOf(call.headers.first("X-Fara-Pwd")));
        if (owner == null || !owner.ptaId.equals(pta.ptaId) || !"ACTIVE".equals(owner.status)) {
            throw new Failure(403, null, "Forbidden");
        }
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "ILLEGAL_INPUT", "The body is not a purchase request");
        }
        Integer paymentMethod = id(request.get("paymentMethod"));
        Integer productMedium = id(request.get("productMedium"));
        int[] zones = request.has("fromZoneId") && request.has("toZoneId")
                ? new int[]{request.get("fromZoneId").getAsInt(), request.get("toZoneId").getAsInt()} : null;
        if (!request.has("productIds") || request.getAsJsonArray("productIds").size() == 0) {
            throw new Failure(400, "ILLEGAL_INPUT", "productIds are required");
        }
        long price = 0;
        JsonArray products = new JsonArray();
        JsonArray soldIds = new JsonArray();
        java.util.List<String> boughtIds = new java.util.ArrayList<>();
        for (JsonElement e : request.getAsJsonArray("productIds")) {
            Product p = data.product(e.getAsString());
            ProductGroup g = p == null ? null : data.groupOf(p);
            if (g == null || !g.ptaId.equals(pta.ptaId) || paymentMethod == null
                    || !Answers.sold(g, paymentMethod, productMedium)
                    || (zones != null && (pta.zone(zones[0]) == null || pta.zone(zones[1]) == null))) {
                throw new Failure(400, "INVALID_ORDER", "Product " + e.getAsString() + " is not sold so");
            }
            boughtIds.add(p.productId);
            long productPrice = Answers.price(p, g, pta, zones);
            price += productPrice;
            soldIds.add(Answers.soldId(p, paymentMethod));
            products.add(answers.product(p, g, Answers.soldId(p, paymentMethod), Integer.toString(g.productGroupId), productPrice, pta));
        }
        int n = sequence.incrementAndGet();
        Order order = new Order("SO-" + n, "TD-" + owner.mobileProfileId + "-" + n, pta.ptaId, owner, price);
        order.ticket.travelDocumentId = order.travelDocumentId;
        order.ticket.productId = boughtIds.get(0);
        order.ticket.productIds = boughtIds;
        order.ticket.paymentMethod = paymentMethod;
        order.ticket.maxTransferCount = 3;
        order.ticket.fromZone = zones == null ? 0 : zones[0];
        order.ticket.toZone = zones == null ? 0 : zones[1];
        // A period order's chosen start (startValidityDate, epoch ms; none: now): its ticket is valid from then, to the minute.
        String start = string(request, "startValidityDate");
        if (start != null) order.ticket.startsInMinutes = (int) Math.ceil((Long.parseLong(start) - System.currentTimeMillis()) / 60000.0);
        orders.put(order.orderId, order);
        latest = order;
        JsonObject o = request.deepCopy();
        o.addProperty("orderId", order.orderId);
        o.addProperty("travelDocumentId", order.travelDocumentId);
        o.addProperty("paymentReference", "PR-" + n);
        o.addProperty("pickupUrl", call.serverBase + "/api/v1.0/orders/" + order.orderId + "/qrTicket");
        o.addProperty("currency", pta.currency);
        o.addProperty("priceAmount", Answers.major(price));
        o.addProperty("vatAmount", Answers.major(answers.vat(price)));
        // The products as sold: under the order's payment method.
        o.add("productIds", soldIds);
        o.add("products", products);
        return Answers.Answer.personal(o, pta);
    }

    /** GET ptas/{pta}/vipps/merchant (VippsConfigApi, signed): the operator's Vipps merchant link, API version V1. */
    public Answer vippsMerchant(Call call) {
        Operator pta = data.operator(call.pathParams.get("pta"));
        if (pta == null || !pta.paymentMethods.stream().anyMatch(m -> m.paymentMethodId == 24)) {
            throw new Failure(404, "NOT_FOUND", "No Vipps merchant for " + call.pathParams.get("pta"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("deeplinkUrl", "vipps://merchant/" + pta.ptaId + "?merchantSerialNumber=" + pta.organisationNumber);
        o.addProperty("version", "V1");
        return Answers.Answer.personal(o, pta);
    }

    /**
     * PUT ptas/{pta}/mobileProfiles/{mobileProfileId}/vipps (captureVippsPaymentV1, signed): captures the Vipps
     * payment of the caller's order; PAYMENT_REFUSED while the billing holds it unpaid.
     */
    public Answer vippsCapture(Call call) {
        JsonObject body = body(call);
        // The app sends its sales order id as callbackUrl (VippsPaymentTask), Vipps' own order id as orderId.
        Order order = owned(call, string(body, "callbackUrl") != null ? string(body, "callbackUrl") : string(body, "orderId"));
        order.vippsTransactionId = string(body, "transactionId");
        if (!order.paid) throw new Failure(400, "PAYMENT_REFUSED", "Vipps payment of " + order.orderId + " is not paid");
        return Answers.Answer.personal(new JsonObject(), data.operator(order.ptaId));
    }

    /**
     * POST ptas/{pta}/mobileProfiles/{mobileProfileId}/payments (createPayment, signed): charges the caller's
     * registered card named in the body (registrationName) for the caller's order, with no card page (no webViewUrl);
     * the charge stays unpaid until {@link #markPaid}. A card not registered to the caller: 404
     * PAYMENT_REGISTRATION_NOT_FOUND.
     */
    public Answer cardPayment(Call call) {
        JsonObject body = body(call);
        Order order = owned(call, string(body, "orderId"));
        if (!cards.cardsOf(order.owner.mobileProfileId).contains(string(body, "registrationName"))) {
            throw new Failure(404, "PAYMENT_REGISTRATION_NOT_FOUND", "No card registration " + string(body, "registrationName"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("paymentId", "CP-" + order.orderId);
        return Answers.Answer.personal(o, data.operator(order.ptaId));
    }

    /**
     * PUT ptas/{pta}/mobileProfiles/{mobileProfileId}/payments and .../orders (captureCardPayment / captureOrder,
     * signed): captures the caller's order; PAYMENT_REFUSED while the billing holds it unpaid.
     */
    public Answer capture(Call call) {
        Order order = owned(call, string(body(call), "orderId"));
        if (!order.paid) throw new Failure(400, "PAYMENT_REFUSED", "Order " + order.orderId + " is not paid");
        return Answers.Answer.personal(new JsonObject(), data.operator(order.ptaId));
    }

    /**
     * GET orders/{orderId}/qrTicket (an order's pickup URL, signed): 402 until paid, then the ticket as drawn (times as
     * epoch milliseconds when no features are asked, the form of the app's older client).
     */
    public Answer pickup(Call call) {
        Order order = orders.get(call.pathParams.get("orderId"));
        if (order == null) throw new Failure(404, "NOT_FOUND", "No order " + call.pathParams.get("orderId"));
        if (!order.paid) throw new Failure(402, "PAYMENT_REQUIRED", "Order " + order.orderId + " is not paid");
        call.pathParams.put("travelDocumentId", order.travelDocumentId);
        Answer answer = answers.qrSingleTicket(call);
        answer.body.getAsJsonObject().addProperty("salesOrderId", order.orderId);
        if (!call.query.containsKey("features")) {
            // The older wire form, asked without features (ApiClient.TicketJsonParser): times in epoch milliseconds.
            JsonObject o = answer.body.getAsJsonObject();
            java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
            for (String name : new String[]{"usageValidFromTime", "usageValidUntilTime", "serverTimestamp"}) {
                o.addProperty(name, java.time.ZonedDateTime.parse(o.get(name).getAsString(), f).toInstant().toEpochMilli());
            }
        }
        return answer;
    }

    /** E-mail addresses each order's receipt was sent to, by sales order id. */
    private final Map<String, java.util.List<String>> receipts = new ConcurrentHashMap<>();

    /**
     * PUT ptas/{pta}/singleTicketOrders/{orderId} (ApiClient.sendReceiptEmail, signed): sends the receipt of an order of
     * the operator, placed here or drawn as a profile's ticket (SO-{travelDocumentId}), to the body's emailAddress.
     */
    public Answer sendReceipt(Call call) {
        Operator pta = data.operator(call.pathParams.get("pta"));
        String orderId = call.pathParams.get("orderId");
        Order order = orders.get(orderId);
        boolean known = pta != null && (order != null ? order.ptaId.equals(pta.ptaId) : data.profiles.stream().anyMatch(p ->
                p.ptaId.equals(pta.ptaId) && p.tickets.stream().anyMatch(t -> orderId.equals("SO-" + t.travelDocumentId))));
        if (!known) throw new Failure(404, "NOT_FOUND", "No order " + orderId);
        String email = string(body(call), "emailAddress");
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Failure(400, "VALIDATION", "emailAddress is not an e-mail address");
        receipts.computeIfAbsent(orderId, k -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(email);
        return Answers.Answer.personal(new JsonObject(), pta);
    }

    /** The addresses the order's receipt was sent to, oldest first. */
    public java.util.List<String> receiptsOf(String orderId) {
        return receipts.getOrDefault(orderId, java.util.List.of());
    }

    /** The test's own call (the customer paid on the card page, in Vipps or the invoice): the order's ticket is issued. */
    public void markPaid(String orderId) {
        Order order = orders.get(orderId);
        if (order == null) throw new IllegalArgumentException("No order " + orderId);
        synchronized (order.owner) {
            if (!order.paid) order.owner.tickets.add(order.ticket);
            order.paid = true;
        }
    }

    /** The order placed last, or null. */
    public Order latest() {
        return latest;
    }

    private Order owned(Call call, String orderId) {
        Order order = orderId == null ? null : orders.get(orderId);
        Profile caller = data.profileByCredentials(String.valueOf(call.headers.first("X-Fara-Username")),
                String.valueOf(call.headers.first("X-Fara-Pwd")));
        if (caller == null || !caller.mobileProfileId.equals(call.pathParams.get("mobileProfileId"))) {
            throw new Failure(401, "AUTHENTICATION_FAILED", "X-Fara-Username / X-Fara-Pwd do not match the profile");
        }
        if (order == null || order.owner != caller) throw new Failure(404, "NOT_FOUND", "No order " + orderId);
        return order;
    }

    private static JsonObject body(Call call) {
        try {
            return JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "ILLEGAL_INPUT", "The body is not JSON");
        }
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    /** A payment method or medium as the app writes it: its id, or an object holding one. */
    private static Integer id(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonPrimitive()) return e.getAsInt();
        for (String name : new String[]{"id", "paymentMethodId", "productMediumId"}) {
            if (e.getAsJsonObject().has(name)) return e.getAsJsonObject().get(name).getAsInt();
        }
        return null;
    }
}
