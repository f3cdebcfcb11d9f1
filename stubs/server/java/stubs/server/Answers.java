// Stand-in for the operator's ticketing backend, used by the start command and tests: the handlers that compute each answer.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import stubs.server.StandInData.Operator;
import stubs.server.StandInData.Product;
import stubs.server.StandInData.ProductGroup;
import stubs.server.StandInData.Profile;

/**
 * Computes every answer from the data set and the request, in the JSON shapes the app reads:
 * Gson models (app.model.*, sales.Product, config.MobileConfiguration) for the Retrofit client and
 * the hand-written JsonReader parsers of app.api.ApiClient / PtaRepository for the legacy client.
 */
public final class Answers {

    /** One request as the handlers see it. */
    public static final class Call {
        public String method;
        /** Path below the service base, without leading or trailing slash, e.g. "ptas/nordvik/stops". */
        public String path;
        public Map<String, String> pathParams = new HashMap<>();
        /** Decoded query values, first value of each name. */
        public Map<String, String> query = new HashMap<>();
        public RequestSigning.HeaderSource headers;
        /** Base of this server as the client reached it, e.g. "http://127.0.0.1:8081". */
        public String serverBase;
        /** The request body as sent. */
        public byte[] body;

        Integer intQuery(String name) {
            String v = query.get(name);
            if (v == null || v.isEmpty()) return null;
            try {
                return Integer.valueOf(v.trim());
            } catch (NumberFormatException e) {
                throw new Failure(400, "ILLEGAL_INPUT", name + " must be a number: " + v);
            }
        }
    }

    /** One answer: status, body and what the caching headers are made from. */
    public static final class Answer {
        public int status = 200;
        public JsonElement body;
        /** Cache-Control value. */
        public String cacheControl = "no-cache";
        /** Last-Modified in milliseconds, or null. */
        public Long lastModified;
        /** The operator whose dataset versions go into the X-Fara-Dataset-Status-* headers, or null. */
        public Operator operator;

        static Answer reference(JsonElement body, Operator operator) {
            Answer a = new Answer();
            a.body = body;
            a.operator = operator;
            a.cacheControl = "max-age=300";
            a.lastModified = operator == null ? null : Instant.parse(operator.datasets.lastModified).toEpochMilli();
            return a;
        }

        static Answer personal(JsonElement body, Operator operator) {
            Answer a = new Answer();
            a.body = body;
            a.operator = operator;
            a.cacheControl = "private, no-cache";
            return a;
        }
    }

    /** A refused request, sent as {"code","message"} with the status. */
    public static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int status;
        public final String code;

        public Failure(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final StandInData data;
    /** URLs put into the mobile configuration for "{name}" placeholders. */
    private final Map<String, String> urls;

    public Answers(StandInData data, Map<String, String> urls) {
        this.data = data;
        this.urls = urls;
    }

    // ---- service ----

    /** GET versions (PtaService.getVersions, DownloadIntentService SALES_SERVICE_VERSIONS). */
    public Answer versions(Call call) {
        StandInData.Service s = data.service;
        JsonObject o = new JsonObject();
        o.addProperty("buildJavaVendor", s.buildJavaVendor);
        o.addProperty("buildJavaVersion", s.buildJavaVersion);
        o.addProperty("buildOS", s.buildOS);
        o.addProperty("buildTime", s.buildTime);
        o.addProperty("salesServiceVersion", s.salesServiceVersion);
        o.addProperty("serviceVersion", s.serviceVersion);
        o.addProperty("svnBranch", s.svnBranch);
        o.addProperty("svnRevision", s.svnRevision);
        o.addProperty("travelCardLogicLibraryVersion", s.travelCardLogicLibraryVersion);
        return Answer.personal(o, null);
    }

    // ---- operator reference data ----

    /** GET ptas/{pta}/ (PtaService.getPtaInfo; legacy PtaRepository.sync via ApiClient). */
    public Answer ptaInfo(Call call) {
        Operator pta = operator(call);
        JsonObject o = new JsonObject();
        o.addProperty("ptaId", pta.ptaId);
        o.addProperty("name", pta.name);
        o.addProperty("shortName", pta.shortName);
        o.addProperty("companyNo", pta.companyNo);
        o.addProperty("networkNo", pta.networkNo);
        o.addProperty("countryCode", pta.countryCode);
        o.addProperty("countryCallingCode", pta.countryCallingCode);
        o.addProperty("currency", pta.currency);
        o.addProperty("organisationNumber", pta.organisationNumber);
        o.addProperty("geoDescription", pta.geoDescription);
        double[] centre = pta.centre();
        o.addProperty("geoLatitude", Math.round(centre[0] * 1e5) / 1e5);
        o.addProperty("geoLongitude", Math.round(centre[1] * 1e5) / 1e5);
        o.addProperty("profileColor", pta.profileColor);
        o.addProperty("information", pta.information);
        o.add("logo", binary(image(pta.profileColor, 48, 48)));
        o.add("cardGraphics", binary(image(pta.profileColor, 320, 200)));
        JsonArray contacts = new JsonArray();
        for (StandInData.Contact c : pta.contacts) {
            JsonObject type = new JsonObject();
            type.addProperty("id", c.typeId);
            type.addProperty("type", c.type);
            type.addProperty("description", c.description);
            JsonObject contact = new JsonObject();
            contact.add("type", type);
            contact.addProperty("content", c.content);
            contact.addProperty("active", c.active);
            contacts.add(contact);
        }
        o.add("contactInformationList", contacts);
        return Answer.reference(o, pta);
    }

    /** GET ptas/{pta}/paymentMethods/ (legacy PtaRepository.sync, EventListParser). */
    public Answer paymentMethods(Call call) {
        Operator pta = operator(call);
        JsonArray list = new JsonArray();
        for (StandInData.PaymentMethod m : pta.paymentMethods) {
            JsonObject o = new JsonObject();
            o.addProperty("paymentMethodId", m.paymentMethodId);
            o.addProperty("name", m.name);
            o.addProperty("description", m.description);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /** GET ptas/{pta}/productMedia/ (legacy PtaRepository.sync, ProductMediumParser). */
    public Answer productMedia(Call call) {
        Operator pta = operator(call);
        JsonArray list = new JsonArray();
        for (StandInData.ProductMedium m : pta.productMedia) {
            JsonObject o = new JsonObject();
            o.addProperty("productMediumId", m.productMediumId);
            o.addProperty("mediumType", m.mediumType);
            o.addProperty("cardType", m.cardType);
            o.addProperty("cardApplication", m.cardApplication);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /** GET ptas/{pta}/transportMeans (PtaService.getTransportMeans). */
    public Answer transportMeans(Call call) {
        Operator pta = operator(call);
        JsonArray list = new JsonArray();
        for (StandInData.TransportMean t : pta.transportMeans) {
            JsonObject o = new JsonObject();
            o.addProperty("transportMeanId", t.transportMeanId);
            o.addProperty("name", t.name);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /**
     * GET ptas/{pta}/stops[?transportMean=] (PtaService.getStops, StopApi.getStops for
     * DatasetIntentService's geo dataset). validArrivalStops: the other stops sharing a transport mean.
     */
    public Answer stops(Call call) {
        Operator pta = operator(call);
        Integer transportMean = call.intQuery("transportMean");
        JsonArray list = new JsonArray();
        for (StandInData.Stop s : pta.stops) {
            if (transportMean != null && !s.transportMeans.contains(transportMean)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("stopId", s.stopId);
            o.addProperty("name", s.name);
            o.addProperty("zoneId", s.zoneId);
            JsonObject wgs84 = new JsonObject();
            wgs84.addProperty("longitude", s.longitude);
            wgs84.addProperty("latitude", s.latitude);
            o.add("wgs84Coordinate", wgs84);
            JsonArray arrivals = new JsonArray();
            for (StandInData.Stop other : pta.stops) {
                if (other.stopId != s.stopId && shareTransportMean(s, other, transportMean)) arrivals.add(other.stopId);
            }
            o.add("validArrivalStops", arrivals);
            JsonArray means = new JsonArray();
            for (Integer m : s.transportMeans) means.add(m);
            o.add("transportMeans", means);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /** GET ptas/{pta}/zones (PtaService.getZones, StopApi.getZones for the geo dataset). */
    public Answer zones(Call call) {
        Operator pta = operator(call);
        JsonArray list = new JsonArray();
        for (StandInData.Zone z : pta.zones) {
            JsonObject o = new JsonObject();
            o.addProperty("zoneId", z.zoneId);
            o.addProperty("name", z.name);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    // ---- products ----

    /**
     * GET ptas/{pta}/productGroups/?paymentMethod&amp;productMedium[&amp;fromZone&amp;toZone][&amp;productClasses][&amp;features]
     * (legacy ApiClient.fetchProducts, ProductGroupParser): the groups sold with that payment method
     * and medium, of the asked product classes; the sale calendar only with feature SALE_CALENDAR.
     */
    public Answer productGroups(Call call) {
        Operator pta = operator(call);
        Integer paymentMethod = call.intQuery("paymentMethod");
        Integer productMedium = call.intQuery("productMedium");
        int[] zones = zonePair(pta, call);
        Set<Integer> classes = intSet(call.query.get("productClasses"));
        Set<String> features = stringSet(call.query.get("features"));
        JsonArray list = new JsonArray();
        for (ProductGroup g : data.productGroups) {
            if (!g.ptaId.equals(pta.ptaId) || !sold(g, paymentMethod, productMedium)) continue;
            if (!classes.isEmpty() && !classes.contains(g.productClass)) continue;
            if (zones != null && !g.zonePriced) continue;
            JsonObject o = new JsonObject();
            o.addProperty("productGroupId", g.productGroupId);
            o.addProperty("name", g.name);
            o.addProperty("description", g.description);
            o.addProperty("customerContractText", g.customerContractText);
            o.addProperty("quantitySupported", g.quantitySupported);
            o.addProperty("multipleProductsSupported", g.multipleProductsSupported);
            if (g.periodUnit != null) {
                o.addProperty("periodUnit", g.periodUnit);
                JsonObject range = new JsonObject();
                range.addProperty("min", g.periodDurationMin);
                range.addProperty("max", g.periodDurationMax);
                o.add("periodDurationConstraint", range);
                JsonArray values = new JsonArray();
                for (Integer v : g.periodDurationValues) values.add(v);
                o.add("periodDurationValueSet", values);
            }
            if (features.contains("GROUP_DISCOUNT")) o.addProperty("groupDiscount", g.groupDiscount);
            if (features.contains("TIME_DIFFERENTIATED_PRICING")) {
                o.addProperty("timeDifferentiatedPricing", g.timeDifferentiatedPricing);
            }
            if (features.contains("SALE_CALENDAR") && g.saleCalendar != null) {
                o.add("saleCalendar", legacySaleCalendar(data.saleCalendar(g.saleCalendar)));
            }
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /**
     * GET ptas/{pta}/productGroups/{groupId}/products/?paymentMethod&amp;productMedium[&amp;fromZone&amp;toZone]
     * (legacy ApiClient.fetchProducts, Product.ProductAdapter): prices in major units, VAT included,
     * priced for the zone span when both zones are given.
     */
    public Answer products(Call call) {
        Operator pta = operator(call);
        ProductGroup group = group(pta, call);
        int[] zones = zonePair(pta, call);
        if (!sold(group, call.intQuery("paymentMethod"), call.intQuery("productMedium"))) {
            return Answer.reference(new JsonArray(), pta);
        }
        JsonArray list = new JsonArray();
        for (Product p : data.productsOf(group)) {
            long price = price(p, group, pta, zones);
            JsonObject o = product(p, group, soldId(p, call.intQuery("paymentMethod")), Integer.toString(group.productGroupId), price, pta);
            o.add("groupDiscounts", new JsonArray());
            JsonArray links = new JsonArray();
            JsonObject self = new JsonObject();
            self.addProperty("rel", "self");
            self.addProperty("href", call.serverBase + "/api/v1.0/ptas/" + pta.ptaId + "/productGroups/"
                    + group.productGroupId + "/products/" + soldId(p, call.intQuery("paymentMethod")));
            links.add(self);
            o.add("links", links);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /**
     * GET ptas/{pta}/productGroups/{groupId}/calendar/?paymentMethod&amp;productMedium[&amp;fromZone&amp;toZone]
     * (PtaService.getProductGroupCalendar[ByZone], ProductCalendarSync): one sales.Product per
     * product of a group that has a sale calendar, with the prices of each time span.
     */
    public Answer calendar(Call call) {
        Operator pta = operator(call);
        ProductGroup group = group(pta, call);
        int[] zones = zonePair(pta, call);
        JsonArray list = new JsonArray();
        StandInData.SaleCalendar calendar = group.saleCalendar == null ? null : data.saleCalendar(group.saleCalendar);
        if (calendar == null || !sold(group, call.intQuery("paymentMethod"), call.intQuery("productMedium"))) {
            return Answer.reference(list, pta);
        }
        for (Product p : data.productsOf(group)) {
            long price = price(p, group, pta, zones);
            JsonObject o = new JsonObject();
            o.addProperty("productId", soldId(p, call.intQuery("paymentMethod")));
            o.addProperty("name", calendar.name);
            o.addProperty("startDate", millis(calendar.startDate));
            o.addProperty("endDate", millis(calendar.endDate));
            JsonArray periods = new JsonArray();
            for (StandInData.Period period : calendar.periods) {
                JsonObject po = new JsonObject();
                po.addProperty("name", period.name);
                po.addProperty("startDate", millis(period.startDate != null ? period.startDate : calendar.startDate));
                po.addProperty("endDate", millis(period.endDate != null ? period.endDate : calendar.endDate));
                JsonArray days = new JsonArray();
                for (Integer day : period.days) {
                    JsonObject d = new JsonObject();
                    d.addProperty("dayId", day);
                    JsonArray prices = new JsonArray();
                    for (StandInData.TimeSpan span : period.prices) {
                        long spanPrice = Math.round(price * span.percent / 100.0);
                        JsonObject pr = times(span);
                        pr.addProperty("priceAmount", major(spanPrice));
                        pr.addProperty("priceVatAmount", major(vat(spanPrice)));
                        pr.addProperty("priceVatPercentage", new BigDecimal(data.vatPercentage));
                        prices.add(pr);
                    }
                    d.add("prices", prices);
                    JsonArray saleTimes = new JsonArray();
                    for (StandInData.TimeSpan span : period.saleTimes) saleTimes.add(times(span));
                    d.add("timeConstraints", saleTimes);
                    days.add(d);
                }
                po.add("dayConstraints", days);
                periods.add(po);
            }
            o.add("periods", periods);
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    // ---- profile ----

    /**
     * GET ptas/{pta}/mobileProfiles/{mobileProfileId} (PtaService.getMobileProfile, signed): the
     * profile, if X-Fara-Username / X-Fara-Pwd are its credentials; PROFILE_ALREADY_EXIST for the right
     * username with another password (the profile moved to another phone).
     */
    public Answer mobileProfile(Call call) {
        Operator pta = operator(call);
        Profile p = data.profile(pta, call.pathParams.get("mobileProfileId"));
        if (p == null) throw new Failure(404, "NOT_FOUND", "No mobile profile " + call.pathParams.get("mobileProfileId"));
        if (!p.username.equals(call.headers.first("X-Fara-Username"))) {
            throw new Failure(401, "AUTHENTICATION_FAILED", "X-Fara-Username / X-Fara-Pwd do not match the profile");
        }
        if (!p.password.equals(call.headers.first("X-Fara-Pwd"))) {
            // The number's profile was claimed on another phone, which gave it a new password.
            throw new Failure(409, "PROFILE_ALREADY_EXIST", "The profile is in use on another device");
        }
        if (!"ACTIVE".equals(p.status)) {
            throw new Failure(403, "MOBILE_PROFILE_DISABLED_OR_LOCKED", "Mobile profile is " + p.status);
        }
        ProfileRegistration.requirePolicyAccepted(pta, p);
        JsonObject o = new JsonObject();
        o.addProperty("mobileProfileId", Long.parseLong(p.mobileProfileId));
        o.addProperty("ptaId", pta.ptaId);
        o.addProperty("mobileNumber", p.mobileNumber);
        o.addProperty("emailAddress", p.emailAddress);
        o.addProperty("firstName", p.firstName);
        o.addProperty("lastName", p.lastName);
        o.addProperty("status", p.status);
        o.addProperty("preferredPaymentMethod", p.preferredPaymentMethod);
        o.addProperty("preferredProductMedium", p.preferredProductMedium);
        o.addProperty("acceptedPrivacyPolicyVersion", p.privacyPolicyVersion);
        return Answer.personal(o, pta);
    }

    /** GET tickets (PtaService.getTickets / SalesApi.getTransfers, signed): the caller's transferable tickets. */
    public Answer tickets(Call call) {
        Profile p = data.profileByCredentials(String.valueOf(call.headers.first("X-Fara-Username")),
                String.valueOf(call.headers.first("X-Fara-Pwd")));
        if (p == null) throw new Failure(401, "AUTHENTICATION_FAILED", "X-Fara-Username / X-Fara-Pwd match no profile");
        JsonArray list = new JsonArray();
        for (StandInData.TicketRef t : p.tickets) {
            JsonObject o = new JsonObject();
            o.addProperty("travelDocumentId", t.travelDocumentId);
            o.addProperty("transferCount", t.transferCount);
            o.addProperty("maxTransferCount", t.maxTransferCount);
            list.add(o);
        }
        return Answer.personal(list, data.operator(p.ptaId));
    }

    /** Tickets whose order the operator refunded ({@link TicketingServer#refund}). */
    private final java.util.Set<String> refunded = java.util.concurrent.ConcurrentHashMap.newKeySet();

    public void refund(String travelDocumentId) {
        refunded.add(travelDocumentId);
    }

    /** When each ticket's validity starts (its first drawing plus the entry's startsInMinutes), by travelDocumentId. */
    private final Map<String, java.time.ZonedDateTime> activated = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * GET qrSingleTickets/{travelDocumentId} (SalesApi.getTicketImage, signed): the ticket (a
     * TicketGraphics) of a profile's ticket entry, priced for its zones and valid for its product's
     * minutes from its first drawing (or startsInMinutes later); transfer=true counts one transfer to
     * this device; a refunded order answers PAYMENT_ALREADY_REFUNDED.
     */
    public Answer qrSingleTicket(Call call) {
        String id = call.pathParams.get("travelDocumentId");
        Profile owner = null;
        StandInData.TicketRef t = null;
        for (Profile p : data.profiles) {
            for (StandInData.TicketRef r : p.tickets) {
                if (r.travelDocumentId.equals(id)) { owner = p; t = r; }
            }
        }
        if (t == null) throw new Failure(404, "NOT_FOUND", "No ticket " + id);
        if (refunded.contains(id)) throw new Failure(409, "PAYMENT_ALREADY_REFUNDED", "The order of ticket " + id + " was refunded");
        if ("true".equals(call.query.get("transfer"))) {
            synchronized (t) {
                if (t.transferCount >= t.maxTransferCount) throw new Failure(409, "TRANSFER_LIMIT", "Ticket " + id + " was moved too often");
                t.transferCount++;
            }
        }
        Operator pta = data.operator(owner.ptaId);
        Product product = data.product(t.productId);
        // A ticket without zones (a period order sold without them) is priced and drawn without a geography.
        int[] zones = t.fromZone == 0 ? null : new int[]{t.fromZone, t.toZone};
        // An order's ticket holds all the order's products, sold with the order's payment method.
        int paymentMethod = t.paymentMethod != null ? t.paymentMethod : owner.preferredPaymentMethod;
        long price = 0;
        JsonArray products = new JsonArray();
        for (String productId : t.productIds != null ? t.productIds : java.util.List.of(t.productId)) {
            Product each = data.product(productId);
            ProductGroup eachGroup = data.groupOf(each);
            long eachPrice = price(each, eachGroup, pta, zones);
            price += eachPrice;
            // Its group by name, which the app shows as the ticket's title and matches orders to groups by.
            products.add(product(each, eachGroup, soldId(each, paymentMethod), eachGroup.name, eachPrice, pta));
        }
        StandInData.TicketRef ticket = t;
        java.time.ZonedDateTime from = activated.computeIfAbsent(id, k -> java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusMinutes(ticket.startsInMinutes));
        java.time.format.DateTimeFormatter f = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        JsonObject o = new JsonObject();
        o.addProperty("travelDocumentId", id);
        o.addProperty("salesOrderId", "SO-" + id);
        o.addProperty("currency", pta.currency);
        o.addProperty("priceAmount", major(price));
        o.addProperty("vatPercentage", new BigDecimal(data.vatPercentage));
        o.addProperty("vatAmount", major(vat(price)));
        o.addProperty("productMedium", 4);
        o.addProperty("paymentMethodId", paymentMethod);
        o.addProperty("serverTimestamp", f.format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC)));
        o.addProperty("usageValidFromTime", f.format(from));
        o.addProperty("usageValidUntilTime", f.format(from.plusMinutes(product.usageValidityDurationMinutes)));
        if (zones != null) {
            JsonObject geography = new JsonObject();
            geography.add("fromZone", zoneRef(pta.zone(t.fromZone)));
            geography.add("toZone", zoneRef(pta.zone(t.toZone)));
            o.add("geography", geography);
        }
        o.add("products", products);
        Integer size = call.intQuery("widthAsPixelCount");
        byte[] png = image(0x000000, size == null ? 200 : Math.min(size, 1000), size == null ? 200 : Math.min(size, 1000));
        o.addProperty("qrCodeImageMediaType", "image/png");
        o.addProperty("qrCodeImage", Base64.getEncoder().encodeToString(png));
        o.addProperty("visualInspectionAnimationMediaType", "image/gif");
        o.addProperty("visualInspectionAnimation", Base64.getEncoder().encodeToString(gif(png)));
        return Answer.personal(o, pta);
    }

    /** The same picture as a GIF, the form the ticket view's inspection animation plays. */
    private static byte[] gif(byte[] png) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(ImageIO.read(new java.io.ByteArrayInputStream(png)), "gif", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject zoneRef(StandInData.Zone z) {
        JsonObject o = new JsonObject();
        o.addProperty("id", z.zoneId);
        o.addProperty("name", z.name);
        return o;
    }

    /** Push tokens registered by mobile profile id. */
    private final Map<String, String> pushTokens = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * POST ptas/{pta}/gcm (PtaService.registerGcm, signed): registers the body's push token (gcmId) for
     * the caller's mobile profile, if X-Fara-Username / X-Fara-Pwd are its credentials and the body names it.
     */
    public Answer registerPush(Call call) {
        Operator pta = operator(call);
        Profile p = data.profileByCredentials(String.valueOf(call.headers.first("X-Fara-Username")),
                String.valueOf(call.headers.first("X-Fara-Pwd")));
        if (p == null || !p.ptaId.equals(pta.ptaId)) {
            throw new Failure(401, "AUTHENTICATION_FAILED", "X-Fara-Username / X-Fara-Pwd match no profile");
        }
        JsonObject reg;
        try {
            reg = com.google.gson.JsonParser.parseString(new String(call.body, java.nio.charset.StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "ILLEGAL_INPUT", "The body is not a push registration");
        }
        if (!reg.has("gcmId") || reg.get("gcmId").isJsonNull() || !reg.has("mobileProfileId")
                || !p.mobileProfileId.equals(reg.get("mobileProfileId").getAsString())) {
            throw new Failure(400, "ILLEGAL_INPUT", "gcmId and the caller's mobileProfileId are required");
        }
        pushTokens.put(p.mobileProfileId, reg.get("gcmId").getAsString());
        return Answer.personal(reg, pta);
    }

    /** The push token registered for a mobile profile, or null. */
    public String pushToken(String mobileProfileId) {
        return pushTokens.get(mobileProfileId);
    }

    // ---- mobile configuration ----

    /**
     * GET mobileconfig/{key} (ConfigManager through MobileConfigService / ConfigService.load):
     * config.MobileConfiguration with placeholders filled and productInfo priced from products.json.
     */
    public Answer mobileConfiguration(Call call) {
        StandInData.Configuration c = data.configuration(call.pathParams.get("key"));
        if (c == null) throw new Failure(404, "NOT_FOUND", "No mobile configuration " + call.pathParams.get("key"));
        JsonObject o = c.body.deepCopy();
        o.remove("_comment");
        fillUrl(o, "siriUrl");
        if (o.has("resRobot") && o.get("resRobot").isJsonObject()) {
            JsonObject res = o.getAsJsonObject("resRobot");
            fillUrl(res, "baseUrl");
            if (res.get("baseUrl").isJsonNull()) o.add("resRobot", JsonNull.INSTANCE);
        }
        Operator pta = c.ptaId == null ? null : data.operator(c.ptaId);
        if (o.has("productInfo") && o.get("productInfo").isJsonObject()) {
            Product p = data.product(o.getAsJsonObject("productInfo").get("productId").getAsString());
            if (p != null && pta != null) {
                ProductGroup g = data.groupOf(p);
                JsonObject info = new JsonObject();
                info.addProperty("productId", p.productId);
                info.addProperty("productClass", g.productClass);
                info.addProperty("productGroup", Integer.toString(g.productGroupId));
                info.addProperty("priceCurrency", pta.currency);
                info.addProperty("priceAmount", major(p.price));
                info.addProperty("priceVatPercentage", new BigDecimal(data.vatPercentage));
                info.addProperty("priceVatAmount", major(vat(p.price)));
                o.add("productInfo", info);
            }
        }
        Answer a = Answer.reference(o, pta);
        a.cacheControl = "max-age=60";
        return a;
    }

    // ---- helpers ----

    private Operator operator(Call call) {
        String id = call.pathParams.get("pta");
        Operator pta = data.operator(id);
        if (pta == null) throw new Failure(404, "NOT_FOUND", "No transport authority " + id);
        return pta;
    }

    private ProductGroup group(Operator pta, Call call) {
        String id = call.pathParams.get("groupId");
        ProductGroup g;
        try {
            g = data.productGroup(pta, Integer.parseInt(id));
        } catch (NumberFormatException e) {
            g = null;
        }
        if (g == null) throw new Failure(404, "NOT_FOUND", "No product group " + id + " for " + pta.ptaId);
        return g;
    }

    /** Both zones of the request, checked against the operator, or null when not both are given. */
    private static int[] zonePair(Operator pta, Call call) {
        Integer from = call.intQuery("fromZone");
        Integer to = call.intQuery("toZone");
        if (from == null || to == null) return null;
        if (pta.zone(from) == null || pta.zone(to) == null) {
            throw new Failure(400, "ILLEGAL_INPUT", "Unknown zone " + (pta.zone(from) == null ? from : to));
        }
        return new int[]{from, to};
    }

    /**
     * The id a product is sold under with a payment method: the backend holds one product per payment method (the app
     * stores one row per operator, product id and medium, and lists a group's payment methods from those rows).
     */
    static String soldId(Product p, Integer paymentMethod) {
        return paymentMethod == null ? p.productId : p.productId + "-" + paymentMethod;
    }

    static boolean sold(ProductGroup g, Integer paymentMethod, Integer productMedium) {
        return (paymentMethod == null || g.paymentMethods.contains(paymentMethod))
                && (productMedium == null || g.productMedia.contains(productMedium));
    }

    /** Minor units: the product price plus one step per zone ring crossed. */
    static long price(Product p, ProductGroup g, Operator pta, int[] zones) {
        if (zones == null || !g.zonePriced) return p.price;
        int span = Math.abs(pta.zone(zones[0]).ring - pta.zone(zones[1]).ring);
        return p.price + span * p.pricePerExtraZone;
    }

    /** VAT contained in a VAT-inclusive price, minor units. */
    /** A product as the app reads it: sold under productId, named in its group as productGroup, at that price. */
    JsonObject product(Product p, ProductGroup group, String productId, String productGroup, long price, Operator pta) {
        JsonObject o = new JsonObject();
        o.addProperty("productId", productId);
        o.addProperty("productClass", group.productClass);
        o.addProperty("productGroup", productGroup);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("usageValidityDurationMinutes", p.usageValidityDurationMinutes);
        o.addProperty("travelsAllowed", p.travelsAllowed);
        o.addProperty("priceAmount", major(price));
        o.addProperty("priceCurrency", pta.currency);
        o.addProperty("priceVatAmount", major(vat(price)));
        o.addProperty("priceVatPercentage", new BigDecimal(data.vatPercentage));
        o.add("includedProducts", new JsonArray());
        return o;
    }

    long vat(long price) {
        return Math.round(price * data.vatPercentage / (100.0 + data.vatPercentage));
    }

    static BigDecimal major(long minor) {
        return BigDecimal.valueOf(minor, 2);
    }

    private static long millis(String isoDateTime) {
        return OffsetDateTime.parse(isoDateTime).toInstant().toEpochMilli();
    }

    private static JsonObject times(StandInData.TimeSpan span) {
        JsonObject o = new JsonObject();
        o.addProperty("startTime", LocalTime.parse(span.startTime).toString());
        o.addProperty("endTime", LocalTime.parse(span.endTime).toString());
        return o;
    }

    /** The sale calendar inside a legacy product group: ISO dates (DateTime.parse), no prices. */
    private static JsonElement legacySaleCalendar(StandInData.SaleCalendar c) {
        if (c == null) return JsonNull.INSTANCE;
        JsonObject o = new JsonObject();
        o.addProperty("name", c.name);
        o.addProperty("startDate", c.startDate);
        o.addProperty("endDate", c.endDate);
        JsonArray periods = new JsonArray();
        for (StandInData.Period p : c.periods) {
            JsonObject po = new JsonObject();
            po.addProperty("name", p.name);
            po.addProperty("startDate", p.startDate != null ? p.startDate : c.startDate);
            po.addProperty("endDate", p.endDate != null ? p.endDate : c.endDate);
            JsonArray days = new JsonArray();
            for (Integer day : p.days) {
                JsonObject d = new JsonObject();
                d.addProperty("dayId", day);
                JsonArray saleTimes = new JsonArray();
                for (StandInData.TimeSpan span : p.saleTimes) saleTimes.add(times(span));
                d.add("timeConstraints", saleTimes);
                days.add(d);
            }
            po.add("dayConstraints", days);
            periods.add(po);
        }
        o.add("periods", periods);
        return o;
    }

    private static boolean shareTransportMean(StandInData.Stop a, StandInData.Stop b, Integer only) {
        for (Integer m : a.transportMeans) {
            if ((only == null || only.equals(m)) && b.transportMeans.contains(m)) return true;
        }
        return false;
    }

    private void fillUrl(JsonObject o, String field) {
        if (!o.has(field) || o.get(field).isJsonNull()) return;
        String value = o.get(field).getAsString();
        if (value.startsWith("{") && value.endsWith("}")) {
            String url = urls.get(value.substring(1, value.length() - 1));
            o.add(field, url == null ? JsonNull.INSTANCE : new JsonPrimitive(url));
        }
    }

    private static Set<Integer> intSet(String csv) {
        Set<Integer> set = new TreeSet<>();
        for (String s : stringSet(csv)) {
            try {
                set.add(Integer.valueOf(s));
            } catch (NumberFormatException e) {
                throw new Failure(400, "ILLEGAL_INPUT", "Not a number: " + s);
            }
        }
        return set;
    }

    private static Set<String> stringSet(String csv) {
        Set<String> set = new TreeSet<>();
        if (csv == null) return set;
        for (String s : csv.split(",")) {
            if (!s.trim().isEmpty()) set.add(s.trim());
        }
        return set;
    }

    /** app.model.BinaryContent: {"contentType","bytes" (Base64)}. */
    private static JsonObject binary(byte[] png) {
        JsonObject o = new JsonObject();
        o.addProperty("contentType", "image/png");
        o.addProperty("bytes", Base64.getEncoder().encodeToString(png));
        return o;
    }

    private final Map<String, byte[]> images = new HashMap<>();

    /** A plain PNG in the operator's profile colour, drawn once per size. */
    private synchronized byte[] image(int rgb, int width, int height) {
        String key = rgb + ":" + width + "x" + height;
        byte[] cached = images.get(key);
        if (cached != null) return cached;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, width, height);
        g.setColor(Color.WHITE);
        g.fillRect(width / 8, height / 3, width * 3 / 4, height / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        images.put(key, out.toByteArray());
        return out.toByteArray();
    }
}
