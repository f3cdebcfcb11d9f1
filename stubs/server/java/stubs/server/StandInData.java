// Stand-in for the operator's ticketing backend, used by the start command and tests: the data set it serves.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The small operator data set of stubs/server/data, read once with Gson into plain objects.
 * Field names follow the JSON files; the wire format is built from these by {@link Answers}.
 */
public final class StandInData {

    public Auth auth;
    public Service service;
    public List<Operator> operators = new ArrayList<>();
    public int vatPercentage;
    public List<ProductGroup> productGroups = new ArrayList<>();
    public List<Product> products = new ArrayList<>();
    public List<SaleCalendar> saleCalendars = new ArrayList<>();
    public List<Profile> profiles = new ArrayList<>();
    public List<Configuration> configurations = new ArrayList<>();

    public static final class Auth {
        public String apiKey;
        public String signingKey;
        public long maxClockSkewSeconds;
    }

    public static final class Service {
        public String salesServiceVersion, serviceVersion, buildJavaVendor, buildJavaVersion, buildOS, buildTime,
                svnBranch, svnRevision, travelCardLogicLibraryVersion;
    }

    public static final class Operator {
        public String ptaId, shortName, name, countryCallingCode, currency, organisationNumber, geoDescription, information;
        public int companyNo, networkNo, countryCode, profileColor;
        public List<Contact> contacts = new ArrayList<>();
        public Datasets datasets;
        public List<PaymentMethod> paymentMethods = new ArrayList<>();
        public List<ProductMedium> productMedia = new ArrayList<>();
        public List<TransportMean> transportMeans = new ArrayList<>();
        public List<Zone> zones = new ArrayList<>();
        public List<Stop> stops = new ArrayList<>();
        /** The privacy policy (HTML) by language, e.g. "nb", "en". */
        public java.util.Map<String, String> privacyPolicy;
        /** Version of the current privacy policy; a profile that accepted an older one must accept it first. */
        public int privacyPolicyVersion;
        /** Information pages: key, title, contentType, elementContent. */
        public List<java.util.Map<String, String>> informationElements = new ArrayList<>();

        public Zone zone(int zoneId) {
            for (Zone z : zones) {
                if (z.zoneId == zoneId) return z;
            }
            return null;
        }

        /** Centre of the operator's stops, its geo position. */
        public double[] centre() {
            double lat = 0, lon = 0;
            for (Stop s : stops) {
                lat += s.latitude;
                lon += s.longitude;
            }
            int n = Math.max(1, stops.size());
            return new double[]{lat / n, lon / n};
        }
    }

    public static final class Contact {
        public int typeId;
        public String type, description, content;
        public boolean active;
    }

    public static final class Datasets {
        public int base, product, geo;
        public String lastModified;
    }

    public static final class PaymentMethod {
        public int paymentMethodId;
        public String name, description;
    }

    public static final class ProductMedium {
        public int productMediumId;
        public String mediumType, cardType, cardApplication;
    }

    public static final class TransportMean {
        public int transportMeanId;
        public String name;
    }

    public static final class Zone {
        public int zoneId, ring;
        public String name;
    }

    public static final class Stop {
        public int stopId, zoneId;
        public String name;
        public double latitude, longitude;
        public List<Integer> transportMeans = new ArrayList<>();
    }

    public static final class ProductGroup {
        public String ptaId, name, description, customerContractText, periodUnit, saleCalendar;
        public int productGroupId, productClass, sequence;
        public boolean quantitySupported, multipleProductsSupported, zonePriced, timeDifferentiatedPricing, groupDiscount;
        public Integer periodDurationMin, periodDurationMax;
        public List<Integer> periodDurationValues;
        public List<Integer> paymentMethods = new ArrayList<>();
        public List<Integer> productMedia = new ArrayList<>();
    }

    public static final class Product {
        public String productId, name, description;
        public int productGroupId, usageValidityDurationMinutes, travelsAllowed;
        /** Minor units (øre), VAT included. */
        public long price, pricePerExtraZone;
    }

    public static final class SaleCalendar {
        public String id, name, startDate, endDate;
        public List<Period> periods = new ArrayList<>();
    }

    public static final class Period {
        public String name, startDate, endDate;
        public List<Integer> days = new ArrayList<>();
        public List<TimeSpan> saleTimes = new ArrayList<>();
        public List<TimeSpan> prices = new ArrayList<>();
    }

    public static final class TimeSpan {
        public String startTime, endTime;
        /** Share of the product's price in this span, for calendar prices. */
        public int percent = 100;
    }

    public static final class Profile {
        public String ptaId, mobileProfileId, username, password, mobileNumber, emailAddress, firstName, lastName, status;
        public int preferredPaymentMethod, preferredProductMedium, privacyPolicyVersion;
        public boolean emailReceipt;
        public List<TicketRef> tickets = new ArrayList<>();
    }

    public static final class TicketRef {
        public String travelDocumentId, productId;
        public int transferCount, maxTransferCount, fromZone, toZone, startsInMinutes;
        /** An order's ticket: all its products (productId is the first) and the order's payment method; else null. */
        public List<String> productIds;
        public Integer paymentMethod;
    }

    public static final class Configuration {
        public String key, ptaId;
        /** The rest of the entry, sent as the MobileConfiguration after URLs and productInfo are filled. */
        public JsonObject body;
    }

    // ---- look-ups ----

    /** The operator whose ptaId or shortName is the given path value (ignoring case), or null. */
    public Operator operator(String ptaIdOrShortName) {
        for (Operator o : operators) {
            if (o.ptaId.equalsIgnoreCase(ptaIdOrShortName) || o.shortName.equalsIgnoreCase(ptaIdOrShortName)) return o;
        }
        return null;
    }

    public ProductGroup productGroup(Operator pta, int groupId) {
        for (ProductGroup g : productGroups) {
            if (g.productGroupId == groupId && g.ptaId.equals(pta.ptaId)) return g;
        }
        return null;
    }

    public List<Product> productsOf(ProductGroup group) {
        List<Product> list = new ArrayList<>();
        for (Product p : products) {
            if (p.productGroupId == group.productGroupId) list.add(p);
        }
        return list;
    }

    /** The product of that id, or of that id as sold with a payment method ({@code Answers.soldId}). */
    public Product product(String productId) {
        for (Product p : products) {
            if (p.productId.equals(productId) || productId.startsWith(p.productId + "-")) return p;
        }
        return null;
    }

    public ProductGroup groupOf(Product product) {
        for (ProductGroup g : productGroups) {
            if (g.productGroupId == product.productGroupId) return g;
        }
        return null;
    }

    public SaleCalendar saleCalendar(String id) {
        for (SaleCalendar c : saleCalendars) {
            if (c.id.equals(id)) return c;
        }
        return null;
    }

    public Profile profile(Operator pta, String mobileProfileId) {
        for (Profile p : profiles) {
            if (p.ptaId.equals(pta.ptaId) && p.mobileProfileId.equals(mobileProfileId)) return p;
        }
        return null;
    }

    public Profile profileByCredentials(String username, String password) {
        for (Profile p : profiles) {
            if (p.username.equals(username) && p.password.equals(password)) return p;
        }
        return null;
    }

    public Configuration configuration(String key) {
        for (Configuration c : configurations) {
            if (c.key.equals(key)) return c;
        }
        return null;
    }

    // ---- loading ----

    /**
     * The data folder: system property {@code stubs.server.data}, else environment variable
     * {@code STUBS_SERVER_DATA}, else the first {@code stubs/server/data} found from the working
     * directory upwards.
     */
    public static Path defaultDir() {
        String configured = System.getProperty("stubs.server.data", System.getenv("STUBS_SERVER_DATA"));
        if (configured != null && !configured.isEmpty()) return Paths.get(configured);
        Path dir = Paths.get("").toAbsolutePath();
        while (dir != null) {
            Path candidate = dir.resolve("stubs").resolve("server").resolve("data");
            if (Files.isDirectory(candidate)) return candidate;
            dir = dir.getParent();
        }
        throw new IllegalStateException("stubs/server/data not found; set -Dstubs.server.data=<dir>");
    }

    /** The travel-card relay's data (travelcards.json): card application, issued cards, product templates. */
    public JsonObject travelCards;

    public static StandInData load(Path dir) throws IOException {
        Gson gson = new Gson();
        StandInData data = new StandInData();
        data.auth = read(gson, dir.resolve("auth.json"), Auth.class);

        OperatorsFile operatorsFile = read(gson, dir.resolve("operators.json"), OperatorsFile.class);
        data.service = operatorsFile.service;
        data.operators = operatorsFile.operators;

        ProductsFile productsFile = read(gson, dir.resolve("products.json"), ProductsFile.class);
        data.vatPercentage = productsFile.vatPercentage;
        data.productGroups = productsFile.productGroups;
        data.products = productsFile.products;
        data.saleCalendars = productsFile.saleCalendars;

        data.profiles = read(gson, dir.resolve("profiles.json"), ProfilesFile.class).profiles;

        data.travelCards = read(gson, dir.resolve("travelcards.json"), JsonObject.class);

        JsonObject configFile = read(gson, dir.resolve("config.json"), JsonObject.class);
        for (com.google.gson.JsonElement e : configFile.getAsJsonArray("configurations")) {
            JsonObject body = e.getAsJsonObject().deepCopy();
            Configuration c = new Configuration();
            c.key = body.remove("key").getAsString();
            c.ptaId = body.has("ptaId") ? body.remove("ptaId").getAsString() : null;
            c.body = body;
            data.configurations.add(c);
        }
        return data;
    }

    private static <T> T read(Gson gson, Path file, Class<T> type) throws IOException {
        try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return gson.fromJson(reader, type);
        }
    }

    private static final class OperatorsFile {
        Service service;
        List<Operator> operators = new ArrayList<>();
    }

    private static final class ProductsFile {
        int vatPercentage;
        List<ProductGroup> productGroups = new ArrayList<>();
        List<Product> products = new ArrayList<>();
        List<SaleCalendar> saleCalendars = new ArrayList<>();
    }

    private static final class ProfilesFile {
        List<Profile> profiles = new ArrayList<>();
    }
}
