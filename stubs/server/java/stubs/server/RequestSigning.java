// Stand-in for the operator's ticketing backend, used by the start command and tests: request checks (API key, Date, Content-MD5, X-Fara-Signature).
package stubs.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.RSAPublicKeySpec;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks requests the way the app signs them (auth.ApiKeyInterceptor, auth.SigningInterceptor,
 * app.api.ApiClient.prepareRequest with app.auth.HmacSigner):
 * <pre>
 * METHOD \n
 * path from the service base ("/api" for Retrofit, "/api/v1.0" for the legacy client) \n
 * content-md5: v \n date: v \n x-fara-apikey: v \n      (lower-case names, sorted)
 * sorted query "a=1&amp;b=2" \n, or just \n
 * </pre>
 * signed with SHA-256/RSA (PKCS#1 v1.5) by the app's private key ("secret", PKCS#8 in URL-safe
 * Base64); the signature travels URL-safe Base64 without padding in X-Fara-Signature. The Retrofit
 * signer passes the path without its query, the legacy one the full URL, so both forms are tried.
 */
public final class RequestSigning {

    /** A refused request: HTTP status and the {"code","message"} body the app parses. */
    public static final class Refusal {
        public final int status;
        public final String code;
        public final String message;

        Refusal(int status, String code, String message) {
            this.status = status;
            this.code = code;
            this.message = message;
        }
    }

    public static final String[] SIGNED_HEADERS = {"Content-MD5", "Date", "X-Fara-ApiKey"};
    private static final String[] SERVICE_BASE_PATHS = {"/api", "/api/v1.0"};
    private static final DateTimeFormatter HTTP_DATE = DateTimeFormatter.RFC_1123_DATE_TIME;

    private final String apiKey;
    private final PrivateKey privateKey;
    private final PublicKey publicKey;
    private final long maxClockSkewMillis;

    public RequestSigning(String apiKey, String signingKey, long maxClockSkewSeconds) {
        this.apiKey = apiKey;
        this.maxClockSkewMillis = maxClockSkewSeconds * 1000L;
        try {
            KeyFactory rsa = KeyFactory.getInstance("RSA");
            privateKey = rsa.generatePrivate(new PKCS8EncodedKeySpec(decodeBase64(signingKey)));
            RSAPrivateCrtKey crt = (RSAPrivateCrtKey) privateKey;
            publicKey = rsa.generatePublic(new RSAPublicKeySpec(crt.getModulus(), crt.getPublicExponent()));
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("signingKey is not an RSA PKCS#8 key", e);
        }
    }

    public String apiKey() {
        return apiKey;
    }

    public Refusal checkApiKey(String value) {
        if (value == null || !value.equals(apiKey)) {
            return new Refusal(401, "INVALID_API_KEY", "Missing or unknown X-Fara-ApiKey");
        }
        return null;
    }

    /**
     * @param headers request header values by name (any case), first value of each
     * @param path    the decoded request path
     * @param query   the decoded query, or null
     * @param now     the server's time in milliseconds
     */
    public Refusal checkSignature(String method, String path, String query, HeaderSource headers, byte[] body, long now) {
        String signature = headers.first("X-Fara-Signature");
        if (signature == null || signature.isEmpty()) {
            return new Refusal(401, "SIGNATURE_MISSING", "This resource requires a signed request");
        }
        String date = headers.first("Date");
        Long sent = parseHttpDate(date);
        if (sent == null || Math.abs(now - sent) > maxClockSkewMillis) {
            return new Refusal(403, "DATE_HEADER_VERIFICATION", "Date header missing or too far from server time: " + date);
        }
        String md5 = headers.first("Content-MD5");
        if (md5 == null || !sameBase64(md5, contentMd5(body))) {
            return new Refusal(403, "SIGNATURE_VERIFICATION", "Content-MD5 does not match the body");
        }
        TreeMap<String, String> signed = new TreeMap<>();
        for (String name : SIGNED_HEADERS) {
            signed.put(name.toLowerCase(java.util.Locale.US), headers.first(name));
        }
        byte[] signatureBytes;
        try {
            signatureBytes = decodeBase64(signature);
        } catch (IllegalArgumentException e) {
            return new Refusal(403, "SIGNATURE_VERIFICATION", "X-Fara-Signature is not Base64");
        }
        for (String pathLine : pathLines(path)) {
            for (String queryLine : queryLines(query)) {
                if (verify(canonical(method, pathLine, signed, queryLine), signatureBytes)) return null;
            }
        }
        return new Refusal(403, "SIGNATURE_VERIFICATION", "X-Fara-Signature does not verify");
    }

    /** Signs like the app does (for tests that call the stand-in directly). */
    public String sign(String method, String path, String query, String contentMd5, String date) {
        TreeMap<String, String> signed = new TreeMap<>();
        signed.put("content-md5", contentMd5);
        signed.put("date", date);
        signed.put("x-fara-apikey", apiKey);
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initSign(privateKey);
            s.update(canonical(method, pathLines(path).get(0), signed, queryLines(query).get(0)).getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(s.sign());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A fresh signing key (PKCS#8, URL-safe Base64), e.g. for a test that gives the app a key the server refuses. */
    public static String newSigningKey() {
        try {
            java.security.KeyPairGenerator g = java.security.KeyPairGenerator.getInstance("RSA");
            g.initialize(2048);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(g.generateKeyPair().getPrivate().getEncoded());
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of the body, URL-safe Base64 without padding, as both app clients send it. */
    public static String contentMd5(byte[] body) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(body == null ? new byte[0] : body);
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String httpDate(long millis) {
        return HTTP_DATE.format(java.time.Instant.ofEpochMilli(millis).atZone(java.time.ZoneOffset.UTC));
    }

    static Long parseHttpDate(String value) {
        if (value == null) return null;
        try {
            return ZonedDateTime.parse(value.trim(), HTTP_DATE).toInstant().toEpochMilli();
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String canonical(String method, String pathLine, Map<String, String> lowercaseHeaders, String queryLine) {
        StringBuilder sb = new StringBuilder();
        sb.append(method).append('\n').append(pathLine).append('\n');
        for (Map.Entry<String, String> e : lowercaseHeaders.entrySet()) {
            sb.append(e.getKey()).append(": ").append(e.getValue()).append('\n');
        }
        sb.append(queryLine);
        return sb.toString();
    }

    /** The path from the service base on, as HmacSigner cuts it, for each base the app uses. */
    static List<String> pathLines(String path) {
        Set<String> lines = new LinkedHashSet<>();
        for (String base : SERVICE_BASE_PATHS) {
            Matcher m = Pattern.compile("^(/.*)?(" + base + "(/.*)?)$").matcher(path);
            if (m.matches()) lines.add(m.group(2));
        }
        if (lines.isEmpty()) lines.add(path);
        return new ArrayList<>(lines);
    }

    /** The query line as HmacSigner writes it (sorted, values URL-decoded), and the empty line. */
    static List<String> queryLines(String query) {
        List<String> lines = new ArrayList<>();
        if (query != null && !query.isEmpty()) {
            TreeMap<String, String> sorted = new TreeMap<>();
            StringTokenizer st = new StringTokenizer(query, "&");
            while (st.hasMoreTokens()) {
                String pair = st.nextToken();
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    sorted.put(key, URLDecoder.decode(value, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    sorted.put(key, value);
                }
            }
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : sorted.entrySet()) {
                if (sb.length() > 0) sb.append('&');
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
            lines.add(sb.append('\n').toString());
        }
        lines.add("\n");
        return lines;
    }

    private boolean verify(String message, byte[] signatureBytes) {
        try {
            Signature s = Signature.getInstance("SHA256withRSA");
            s.initVerify(publicKey);
            s.update(message.getBytes(StandardCharsets.UTF_8));
            return s.verify(signatureBytes);
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static boolean sameBase64(String a, String b) {
        return normalizeBase64(a).equals(normalizeBase64(b));
    }

    private static String normalizeBase64(String s) {
        return s.trim().replace('+', '-').replace('/', '_').replace("=", "");
    }

    static byte[] decodeBase64(String s) {
        return Base64.getUrlDecoder().decode(normalizeBase64(s));
    }

    /** Header look-up by name, any case. */
    public interface HeaderSource {
        String first(String name);
    }
}
