// Stand-in for the operator's ticketing backend (used by the start command and tests): mobile-profile registration
// (create, SMS activation code, claim, rebind), profile update and delete, the privacy policy and the information pages.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import stubs.server.Answers.Answer;
import stubs.server.Answers.Call;
import stubs.server.Answers.Failure;
import stubs.server.StandInData.Operator;
import stubs.server.StandInData.Profile;

/**
 * Registration as the app's api.ApiClient calls it: POST ptas/{pta}/mobileProfiles takes the number and the password
 * the app chose and "sends" a five-digit activation code by SMS (kept in {@link #smsTo}, the phone's inbox); PUT
 * ptas/{pta}/mobileProfiles claims the profile with that code (Content-Type ...claim+json) or asks a new code for a
 * number that already has a profile (...rebind+json). The profile then lives in the data set like the shipped ones
 * (username = SHA-256 hex of the number, password = the app's).
 */
public final class ProfileRegistration {

    private static final class Pending {
        String pta, password, emailAddress, code;
        boolean emailReceipt;
    }

    private static boolean accepted(JsonObject body) {
        return body.has("privacyPolicyAccepted") && body.get("privacyPolicyAccepted").getAsBoolean();
    }

    private final StandInData data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Pending> pending = new ConcurrentHashMap<>();
    private final Map<String, List<String>> sms = new ConcurrentHashMap<>();

    public ProfileRegistration(StandInData data) {
        this.data = data;
    }

    /** The SMS texts sent to a number ("+4799123456"), oldest first. */
    public List<String> smsTo(String msisdn) {
        return new ArrayList<>(sms.getOrDefault(msisdn, new ArrayList<>()));
    }

    /** POST ptas/{pta}/mobileProfiles (MobileProfileCreateRequest). */
    public Answer create(Call call) {
        Operator pta = operator(call);
        JsonObject body = body(call);
        String msisdn = msisdn(pta, body);
        String password = string(body, "password");
        if (password == null || password.trim().isEmpty()) throw new Failure(400, "ILLEGAL_INPUT", "password missing");
        Profile existing = byNumber(pta, msisdn);
        if (existing != null) {
            if (!"ACTIVE".equals(existing.status)) {
                throw new Failure(403, "MOBILE_PROFILE_DISABLED_OR_LOCKED", "Mobile profile is " + existing.status);
            }
            throw new Failure(409, "PROFILE_ALREADY_EXIST", "A profile exists for " + msisdn);
        }
        Pending p = new Pending();
        p.password = password;
        p.emailAddress = string(body, "emailAddress");
        p.emailReceipt = body.has("emailReceipt") && !body.get("emailReceipt").isJsonNull() && body.get("emailReceipt").getAsBoolean();
        sendCode(pta, msisdn, p);
        return empty(201);
    }

    /** PUT ptas/{pta}/mobileProfiles: claim (ActivationRequest) or rebind (ProfileRequest) by Content-Type. */
    public Answer claimOrRebind(Call call) {
        Operator pta = operator(call);
        String type = String.valueOf(call.headers.first("Content-Type"));
        JsonObject body = body(call);
        String msisdn = msisdn(pta, body);
        Profile existing = byNumber(pta, msisdn);
        if (type.contains("mobile_profile.rebind")) {
            if (existing == null) throw new Failure(404, "NOT_FOUND", "No profile for " + msisdn);
            if (!"ACTIVE".equals(existing.status)) {
                throw new Failure(403, "MOBILE_PROFILE_DISABLED_OR_LOCKED", "Mobile profile is " + existing.status);
            }
            sendCode(pta, msisdn, new Pending());
            return empty(200);
        }
        if (!type.contains("mobile_profile.claim")) throw new Failure(415, "UNSUPPORTED_MEDIA_TYPE", type);
        Pending p = pending.get(msisdn);
        String code = string(body, "activationCode");
        if (p == null || !p.pta.equals(pta.ptaId) || !p.code.equals(code)) {
            throw new Failure(400, "ACTIVATION_FAILED", "Wrong or expired activation code for " + msisdn);
        }
        pending.remove(msisdn);
        Profile profile = existing;
        if (profile == null) {
            profile = new Profile();
            profile.ptaId = pta.ptaId;
            profile.mobileProfileId = Long.toString(nextId());
            profile.username = sha256(msisdn.substring(1));
            profile.mobileNumber = msisdn;
            profile.status = "ACTIVE";
            profile.emailAddress = p.emailAddress;
            profile.emailReceipt = p.emailReceipt;
            profile.password = p.password;
            data.profiles.add(profile);
            if (accepted(body)) profile.privacyPolicyVersion = pta.privacyPolicyVersion;
        } else {
            // A rebound profile takes the password the app sends with the claim.
            String password = string(body, "oldPassword");
            if (password == null) throw new Failure(400, "ILLEGAL_INPUT", "oldPassword missing");
            profile.password = password;
            if (accepted(body)) profile.privacyPolicyVersion = pta.privacyPolicyVersion;
        }
        return Answer.personal(json(profile), pta);
    }

    /** PUT ptas/{pta}/mobileProfiles/{mobileProfileId} (MobileProfilePutRequest): e-mail and receipt. */
    public Answer update(Call call) {
        Operator pta = operator(call);
        Profile profile = own(data, pta, call);
        JsonObject body = body(call);
        profile.emailAddress = string(body, "emailAddress");
        profile.emailReceipt = body.has("emailReceipt") && body.get("emailReceipt").getAsBoolean();
        if (accepted(body)) profile.privacyPolicyVersion = pta.privacyPolicyVersion;
        return Answer.personal(json(profile), pta);
    }

    /** DELETE ptas/{pta}/mobileProfiles/{mobileProfileId}. */
    public Answer delete(Call call) {
        Operator pta = operator(call);
        data.profiles.remove(own(data, pta, call));
        return empty(200);
    }

    /** A test's own call: the operator publishes a new privacy policy, which each profile must accept again. */
    public void publishPrivacyPolicy(String pta) {
        data.operator(pta).privacyPolicyVersion++;
    }

    /** Profile calls are refused until the profile has accepted the operator's current privacy policy. */
    static void requirePolicyAccepted(Operator pta, Profile p) {
        if (p.privacyPolicyVersion == 0 && pta.privacyPolicyVersion > 0) {
            throw new Failure(403, "PRIVACY_POLICY_NOT_ACCEPTED", "The privacy policy is not accepted");
        }
        if (p.privacyPolicyVersion < pta.privacyPolicyVersion) {
            throw new Failure(403, "CURRENT_PRIVACY_POLICY_NOT_ACCEPTED", "The current privacy policy is not accepted");
        }
    }

    /** GET ptas/{pta}/privacyPolicy: the operator's policy in the first language of Accept-Language it has. */
    public Answer privacyPolicy(Call call) {
        Operator pta = operator(call);
        if (pta.privacyPolicy == null || pta.privacyPolicy.isEmpty()) throw new Failure(404, "NOT_FOUND", "No privacy policy");
        String text = null;
        String accept = call.headers.first("Accept-Language");
        for (String range : (accept == null ? "" : accept).split(",")) {
            String lang = range.split(";")[0].trim();
            text = pta.privacyPolicy.get(lang);
            if (text == null && lang.contains("-")) text = pta.privacyPolicy.get(lang.substring(0, lang.indexOf('-')));
            if (text != null) break;
        }
        if (text == null) text = pta.privacyPolicy.values().iterator().next();
        JsonObject o = new JsonObject();
        o.addProperty("text", text);
        return Answer.personal(o, pta);
    }

    /** GET ptas/{pta}/informationElements: the operator's information pages without their content. */
    public Answer informationElements(Call call) {
        Operator pta = operator(call);
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        for (Map<String, String> e : pta.informationElements) {
            JsonObject o = new JsonObject();
            o.addProperty("key", e.get("key"));
            o.addProperty("title", e.get("title"));
            o.addProperty("contentType", e.get("contentType"));
            list.add(o);
        }
        return Answer.reference(list, pta);
    }

    /** GET ptas/{pta}/informationElements/{id}: one information page with its content. */
    public Answer informationElement(Call call) {
        Operator pta = operator(call);
        for (Map<String, String> e : pta.informationElements) {
            if (e.get("key").equals(call.pathParams.get("id"))) return Answer.reference(gson.toJsonTree(e), pta);
        }
        throw new Failure(404, "NOT_FOUND", "No information element " + call.pathParams.get("id"));
    }

    // ---- helpers ----

    private void sendCode(Operator pta, String msisdn, Pending p) {
        p.pta = pta.ptaId;
        p.code = String.format("%05d", random.nextInt(100000));
        pending.put(msisdn, p);
        sms.computeIfAbsent(msisdn, k -> new ArrayList<>()).add(pta.name + ": " + p.code + " is your activation code.");
    }

    /** The operator's profile in the path, if X-Fara-Username / X-Fara-Pwd are its credentials. */
    static Profile own(StandInData data, Operator pta, Call call) {
        Profile p = pta == null ? null : data.profile(pta, call.pathParams.get("mobileProfileId"));
        if (p == null) throw new Failure(404, "NOT_FOUND", "No mobile profile " + call.pathParams.get("mobileProfileId"));
        if (!p.username.equals(call.headers.first("X-Fara-Username")) || !p.password.equals(call.headers.first("X-Fara-Pwd"))) {
            throw new Failure(401, "AUTHENTICATION_FAILED", "X-Fara-Username / X-Fara-Pwd do not match the profile");
        }
        return p;
    }

    private Profile byNumber(Operator pta, String msisdn) {
        for (Profile p : data.profiles) {
            if (p.ptaId.equals(pta.ptaId) && msisdn.equals(p.mobileNumber)) return p;
        }
        return null;
    }

    /** "+" country code and national number of body.mobileNumber; a national number of the operator's country has 8 digits. */
    private static String msisdn(Operator pta, JsonObject body) {
        JsonObject n = body.has("mobileNumber") && body.get("mobileNumber").isJsonObject() ? body.getAsJsonObject("mobileNumber") : null;
        String cc = n == null ? null : string(n, "countryCode");
        String number = n == null ? null : string(n, "number");
        if (cc == null || number == null || !cc.matches("\\d{1,3}")) throw new Failure(400, "VALIDATION", "mobileNumber missing");
        boolean home = pta.countryCallingCode != null && pta.countryCallingCode.replace("+", "").equals(cc);
        if (!number.matches(home ? "\\d{8}" : "\\d{4,14}")) {
            throw new Failure(400, "VALIDATION", "Not a mobile number: +" + cc + " " + number);
        }
        return "+" + cc + number;
    }

    private long nextId() {
        long max = 5000;
        for (Profile p : data.profiles) max = Math.max(max, Long.parseLong(p.mobileProfileId));
        return max + 1;
    }

    private JsonObject body(Call call) {
        try {
            JsonObject o = gson.fromJson(new String(call.body, StandardCharsets.UTF_8), JsonObject.class);
            if (o != null) return o;
        } catch (RuntimeException e) {
            // falls through
        }
        throw new Failure(400, "ILLEGAL_INPUT", "JSON body expected");
    }

    private static String string(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject json(Profile p) {
        JsonObject o = new JsonObject();
        o.addProperty("mobileProfileId", Long.parseLong(p.mobileProfileId));
        o.addProperty("username", p.username);
        o.addProperty("mobileNumber", p.mobileNumber);
        o.addProperty("emailAddress", p.emailAddress);
        o.addProperty("emailReceipt", p.emailReceipt);
        o.addProperty("firstName", p.firstName);
        o.addProperty("lastName", p.lastName);
        o.addProperty("status", p.status);
        if (p.preferredPaymentMethod != 0) o.addProperty("preferredPaymentMethod", p.preferredPaymentMethod);
        return o;
    }

    private static Answer empty(int status) {
        Answer a = new Answer();
        a.status = status;
        a.body = JsonNull.INSTANCE;
        a.cacheControl = "no-store";
        return a;
    }

    private Operator operator(Call call) {
        Operator pta = data.operator(call.pathParams.get("pta"));
        if (pta == null) throw new Failure(404, "NOT_FOUND", "No transport authority " + call.pathParams.get("pta"));
        return pta;
    }

    static String sha256(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
