// Stand-in for the operator's ticketing backend, used by the start command and tests: the DESFire travel-card relay
// (POST desfireTravelCardContent/, PtaService.createDesfireTravelCardContent). The server drives the card read: it
// sends the native commands the app passes to the card, then decodes the card's answers into the card's content.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.HexFormat;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One read takes two rounds. Round one (no clientSessionKey) opens a session and asks the card to select the
 * travel-card application and read its card file (1) and product file (2). Round two (the session's key and the
 * three results) checks each answer's status against the expected one, looks the card number up among the
 * operator's issued cards (a card not issued by the operator is refused, 404) and sends the content: the card's
 * status and its products, from the product templates; products neither valid now nor later are left out unless
 * includeProductsNotValidForUseNowOrFuture is true.
 */
public final class TravelCards {
    private static final String[] STATUS = {"OK", "PENDING", "DISABLED", "BLOCKED"};

    private final StandInData data;
    private final JsonObject cards;
    /** Open sessions: clientSessionKey to the authority the read is for. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();

    public TravelCards(StandInData data) {
        this.data = data;
        this.cards = data.travelCards;
    }

    public Answers.Answer desfireTravelCardContent(Answers.Call call) {
        JsonObject request;
        try {
            request = JsonParser.parseString(new String(call.body, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Answers.Failure(400, "ILLEGAL_INPUT", "The body is not a DESFire request");
        }
        String ptaId = string(request, "ptaId");
        if (ptaId == null || data.operator(ptaId) == null) {
            throw new Answers.Failure(404, "NOT_FOUND", "No transport authority " + ptaId);
        }
        String key = string(request, "clientSessionKey");
        JsonObject answer = new JsonObject();
        JsonArray commands = new JsonArray();
        if (key == null) {
            key = UUID.randomUUID().toString();
            sessions.put(key, ptaId);
            commands.add(command(1, "5A" + cards.get("applicationId").getAsString(), "00"));
            commands.add(command(2, "BD01000000000000", "00"));
            commands.add(command(3, "BD02000000000000", "00"));
            answer.addProperty("isFinalApduCommandSet", false);
        } else {
            // The session stays open until the content is sent, so the app may send a failed round again.
            if (!ptaId.equals(sessions.get(key))) {
                throw new Answers.Failure(400, "SESSION_UNKNOWN", "No open card session " + key);
            }
            byte[][] results = new byte[4][];
            for (JsonElement e : request.getAsJsonArray("commandResultList")) {
                JsonObject r = e.getAsJsonObject();
                int sequence = r.get("sequence").getAsInt();
                byte[] actual = HexFormat.of().parseHex(string(r, "actualResponse"));
                String expected = string(r, "expectedResponse");
                if (sequence < 1 || sequence > 3 || actual.length == 0
                        || !expected.replace("*", "").equalsIgnoreCase(String.format("%02X", actual[0]))) {
                    throw new Answers.Failure(422, "NOT_A_TRAVEL_CARD", "The card answered command " + sequence
                            + " with " + string(r, "actualResponse"));
                }
                results[sequence] = actual;
            }
            if (results[2] == null || results[3] == null || results[2].length < 15) {
                throw new Answers.Failure(422, "NOT_A_TRAVEL_CARD", "The card file was not read");
            }
            boolean includeInvalid = request.has("includeProductsNotValidForUseNowOrFuture")
                    && request.get("includeProductsNotValidForUseNowOrFuture").getAsBoolean();
            answer.add("travelCardContent", content(ptaId, results[2], results[3], includeInvalid));
            sessions.remove(key);
            answer.addProperty("isFinalApduCommandSet", true);
        }
        answer.addProperty("clientSessionKey", key);
        answer.add("commandList", commands);
        Answers.Answer a = new Answers.Answer();
        a.body = answer;
        a.cacheControl = "no-store";
        return a;
    }

    /** The card's content; the answers are status first, then data. */
    private JsonObject content(String ptaId, byte[] cardFile, byte[] productFile, boolean includeInvalid) {
        String number = new String(cardFile, 1, 10, StandardCharsets.US_ASCII);
        JsonObject issued = null;
        for (JsonElement e : cards.getAsJsonArray("cards")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("travelCardId").getAsString().equals(number) && c.get("ptaId").getAsString().equals(ptaId)) issued = c;
        }
        if (issued == null || issued.get("ownerCompanyNo").getAsInt() != intAt(cardFile, 11)) {
            throw new Answers.Failure(404, "TRAVEL_CARD_NOT_FOUND", "Travel card " + number + " is not issued by " + ptaId);
        }
        long now = System.currentTimeMillis();
        JsonArray products = new JsonArray();
        for (int at = 1; at + 16 <= productFile.length; at += 16) {
            int templateNumber = (productFile[at] & 0xFF) << 8 | (productFile[at + 1] & 0xFF);
            JsonObject template = template(templateNumber);
            if (template == null) continue;
            String status = STATUS[Math.min(productFile[at + 6] & 0xFF, STATUS.length - 1)];
            long a = intAt(productFile, at + 7) & 0xFFFFFFFFL, b = intAt(productFile, at + 11) & 0xFFFFFFFFL;
            JsonObject p = new JsonObject();
            p.addProperty("productModel", template.get("model").getAsString());
            p.addProperty("productClass", template.get("productClass").getAsInt());
            p.addProperty("productInstanceSerialNumber", intAt(productFile, at + 2) & 0xFFFFFFFFL);
            p.addProperty("internalTemplateNumber", templateNumber);
            p.addProperty("displayNameLong", template.get("displayNameLong").getAsString());
            p.addProperty("productStatus", status);
            p.addProperty("companyNo", issued.get("ownerCompanyNo").getAsInt());
            boolean validNowOrLater;
            if ("storedValueRight".equals(template.get("model").getAsString())) {
                p.addProperty("purseBalance", BigDecimal.valueOf(a, 2));
                validNowOrLater = "OK".equals(status);
                p.addProperty("isValidForUseNow", validNowOrLater);
            } else {
                p.addProperty("notValidBeforeTime", a * 1000);
                p.addProperty("notValidAfterTime", b * 1000);
                validNowOrLater = "OK".equals(status) && b * 1000 > now;
                p.addProperty("isValidForUseNow", validNowOrLater && a * 1000 <= now);
                for (String name : new String[]{"duration", "durationUnitId", "durationUnitText"}) {
                    p.add(name, template.get(name));
                }
                JsonObject zones = new JsonObject();
                zones.add("startZone", template.get("fromZone"));
                zones.add("endZone", template.get("toZone"));
                JsonObject geography = new JsonObject();
                geography.add("fromZoneToZone", zones);
                p.add("geography", geography);
                p.add("passengersList", template.get("passengers"));
            }
            p.addProperty("isValidForUseNowOrFuture", validNowOrLater);
            if (!validNowOrLater && !includeInvalid) continue;
            JsonObject holder = new JsonObject();
            holder.add(template.get("model").getAsString(), p);
            products.add(holder);
        }
        JsonObject card = new JsonObject();
        card.addProperty("travelCardId", number);
        card.addProperty("travelCardStatus", issued.get("status").getAsString());
        card.addProperty("ownerCompanyId", issued.get("ownerCompanyId").getAsLong());
        card.addProperty("ownerCompanyNo", issued.get("ownerCompanyNo").getAsInt());
        card.addProperty("timeOfContentInspection", now);
        card.add("productList", products);
        return card;
    }

    private JsonObject template(int templateNumber) {
        for (JsonElement e : cards.getAsJsonArray("templates")) {
            if (e.getAsJsonObject().get("templateNumber").getAsInt() == templateNumber) return e.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject command(int sequence, String cmd, String expectedResponse) {
        JsonObject c = new JsonObject();
        c.addProperty("sequence", sequence);
        c.addProperty("cmd", cmd);
        c.addProperty("expectedResponse", expectedResponse);
        return c;
    }

    private static int intAt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | (b[at + 3] & 0xFF);
    }

    private static String string(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }
}
