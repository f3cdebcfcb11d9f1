// Billing stand-in (used by the start command and tests) for the payment provider's card registration that the
// ticketing backend fronts: registrations of a mobile profile, the provider's card-entry page, and the stored cards.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Answers.Answer;
import stubs.server.Answers.Call;
import stubs.server.Answers.Failure;
import stubs.server.StandInData.Profile;

/**
 * POST ptas/{pta}/mobileProfiles/{id}/cardRegistrations opens a registration and answers its card-entry page
 * ({@code webViewUrl}, served at /cardRegistration/{registrationId}) and id. Nothing is registered until the page's
 * form is posted with a card number (a browser's or a test's own call): a test card of cards.json is accepted, the page
 * then redirects to the completeUrl the app sent; any other number is declined and the page is shown again. The
 * cancel link redirects to the cancelUrl. PUT .../cardRegistrations/{registrationId} confirms a registration whose
 * card was accepted ({"registrationName"}), else 409 CARD_REGISTRATION_NOT_COMPLETED. DELETE
 * .../cardRegistrations/name/{name} removes the profile's card; while the card's verification transaction has not
 * been reversed (a test card with initialTransactionReversed false) it answers 409 INIT_TRANS_NOT_REVERSED.
 */
public final class CardRegistrations {

    private static final class TestCard {
        String number, brand;
        boolean initialTransactionReversed;
    }

    private static final class Registration {
        String id, ptaId, mobileProfileId, completeUrl, cancelUrl, name;
        boolean initialTransactionReversed;
    }

    private final StandInData data;
    private final List<TestCard> testCards;
    private final Map<String, Registration> registrations = new ConcurrentHashMap<>();

    public CardRegistrations(StandInData data) {
        this.data = data;
        try (Reader reader = Files.newBufferedReader(StandInData.defaultDir().resolve("cards.json"), StandardCharsets.UTF_8)) {
            this.testCards = new Gson().fromJson(reader, CardsFile.class).testCards;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class CardsFile {
        List<TestCard> testCards = new ArrayList<>();
    }

    /** The names of the cards registered for a mobile profile (confirmed or not), oldest first. */
    public List<String> cardsOf(String mobileProfileId) {
        List<String> names = new ArrayList<>();
        for (Registration r : registrations.values()) {
            if (r.name != null && r.mobileProfileId.equals(mobileProfileId)) names.add(r.name);
        }
        return names;
    }

    /** POST ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations (CardRegistrationRequest). */
    public Answer create(Call call) {
        Profile p = own(call);
        JsonObject body = new Gson().fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
        if (body == null || !body.has("completeUrl") || !body.has("cancelUrl")) {
            throw new Failure(400, "ILLEGAL_INPUT", "completeUrl and cancelUrl expected");
        }
        Registration r = new Registration();
        r.id = UUID.randomUUID().toString();
        r.ptaId = p.ptaId;
        r.mobileProfileId = p.mobileProfileId;
        r.completeUrl = body.get("completeUrl").getAsString();
        r.cancelUrl = body.get("cancelUrl").getAsString();
        registrations.put(r.id, r);
        JsonObject o = new JsonObject();
        o.addProperty("webViewUrl", call.serverBase + "/cardRegistration/" + r.id);
        o.addProperty("registrationId", r.id);
        return personal(o, 201);
    }

    /** PUT ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations/{registrationId}. */
    public Answer confirm(Call call) {
        Profile p = own(call);
        Registration r = registrations.get(call.pathParams.get("registrationId"));
        if (r == null || !r.mobileProfileId.equals(p.mobileProfileId)) {
            throw new Failure(404, "NOT_FOUND", "No card registration " + call.pathParams.get("registrationId"));
        }
        if (r.name == null) throw new Failure(409, "CARD_REGISTRATION_NOT_COMPLETED", "No card was registered");
        JsonObject o = new JsonObject();
        o.addProperty("registrationName", r.name);
        return personal(o, 200);
    }

    /** DELETE ptas/{pta}/mobileProfiles/{mobileProfileId}/cardRegistrations/name/{agreementName}. */
    public Answer deleteByName(Call call) {
        Profile p = own(call);
        String name = call.pathParams.get("agreementName");
        for (Registration r : registrations.values()) {
            if (name.equals(r.name) && r.mobileProfileId.equals(p.mobileProfileId)) {
                if (!r.initialTransactionReversed) {
                    throw new Failure(409, "INIT_TRANS_NOT_REVERSED", "The card's verification transaction is not reversed yet");
                }
                registrations.remove(r.id);
                return personal(JsonNull.INSTANCE, 200);
            }
        }
        throw new Failure(404, "NOT_FOUND", "No card " + name);
    }

    /** The card-entry page: GET shows the form, POST cardNumber=... registers an accepted test card, GET .../cancel. */
    public void page(HttpExchange exchange) throws IOException {
        try {
            String[] path = exchange.getRequestURI().getPath().split("/");
            Registration r = path.length >= 3 ? registrations.get(path[2]) : null;
            if (r == null) {
                send(exchange, 404, "<html><body>Unknown registration</body></html>");
            } else if (path.length == 4 && "cancel".equals(path[3])) {
                redirect(exchange, r.cancelUrl);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                String number = "";
                for (String pair : form.split("&")) {
                    if (pair.startsWith("cardNumber=")) number = URLDecoder.decode(pair.substring(11), StandardCharsets.UTF_8).replace(" ", "");
                }
                TestCard card = null;
                for (TestCard c : testCards) {
                    if (c.number.equals(number)) card = c;
                }
                if (card == null) {
                    send(exchange, 200, form(r, "The card was declined."));
                } else {
                    r.name = card.brand + " ************" + number.substring(number.length() - 4);
                    r.initialTransactionReversed = card.initialTransactionReversed;
                    redirect(exchange, r.completeUrl);
                }
            } else {
                send(exchange, 200, form(r, ""));
            }
        } finally {
            exchange.close();
        }
    }

    private static String form(Registration r, String message) {
        return "<html><body><p>" + message + "</p><form method=\"post\" action=\"/cardRegistration/" + r.id + "\">"
                + "<input name=\"cardNumber\"/><input type=\"submit\" value=\"Register\"/></form>"
                + "<a href=\"/cardRegistration/" + r.id + "/cancel\">Cancel</a></body></html>";
    }

    private static void redirect(HttpExchange exchange, String location) throws IOException {
        exchange.getResponseHeaders().set("Location", location);
        exchange.sendResponseHeaders(302, -1);
    }

    private static void send(HttpExchange exchange, int status, String html) throws IOException {
        byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Profile own(Call call) {
        return ProfileRegistration.own(data, data.operator(call.pathParams.get("pta")), call);
    }

    private static Answer personal(com.google.gson.JsonElement body, int status) {
        Answer a = Answer.personal(body, null);
        a.status = status;
        return a;
    }
}
