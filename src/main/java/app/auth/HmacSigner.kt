/*
 * Builds a canonical text from a request and signs it with SHA-256 RSA using a PKCS#8 private key
 * carried as a string. The constructor fixes the service base path and the lowercased set of
 * required headers. sign() then appends, in order, the method, the path from the service base
 * onward, the required headers sorted by name, and the sorted query, each ended by a line break.
 * The key string and the signature bytes both pass through the injected codec.
 */
package app.auth

import app.cache.Codec
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URLDecoder
import java.security.InvalidKeyException
import java.security.KeyFactory
import java.security.NoSuchAlgorithmException
import java.security.Signature
import java.security.SignatureException
import java.security.spec.InvalidKeySpecException
import java.security.spec.PKCS8EncodedKeySpec
import java.util.AbstractMap
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.StringTokenizer
import java.util.TreeMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class HmacSigner(services: Set<String?>, serviceBasePath: String, private val base64: Codec) {

    private val servicePath: String

    /**
     * Lowercased names of required headers: sign() fails if any is missing, and only these headers
     * go into the message.
     */
    private val lowercaseHeaders: MutableSet<String> = HashSet(services.size)


    private val keyAlgorithm = "RSA"
    private val signatureAlgorithm = "SHA256WithRSAEncryption"

    private val logger: Logger = LoggerFactory.getLogger(HmacSigner::class.java)

    companion object {
        // Matched case-sensitively, so "get" is rejected.
        val ALLOWED_METHODS: Set<String?> = setOf<String?>("DELETE", "GET", "POST", "PUT")
    }

    init {
        this.servicePath = serviceBasePath
        for (s in services) {
            // A null entry in services fails here with a NullPointerException.
            lowercaseHeaders.add((s !!.lowercase(Locale.US)))
        }
    }

    
    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class, SignatureException::class,
        InvalidKeySpecException::class)
    fun sign(method: String?,
        uri: URI, headers: AbstractMap<String?, String?>, privateKey: String
    ): String {
        if (!ALLOWED_METHODS.contains(method)) {
            throw IllegalArgumentException("method parameter must be one of 'GET', 'POST', 'PUT' or 'DELETE'!")
        }
        val sb: StringBuilder? = StringBuilder()

        sb !!.append(method + "\n")

        // servicePath is inserted as a regex fragment, so its metacharacters keep their regex
        // meaning. For servicePath "/api" and path "/v1/api/users", group 2 is "/api/users". The
        // greedy prefix picks the last matching occurrence of the base path.
        val pattern: Matcher = Pattern.compile("^(/.*)?(" + servicePath + "(/.*)?)$").matcher(uri.path)
        if (!pattern.matches()) {
            throw IllegalArgumentException(
                "Illegal uri '" + uri + "'" + " for service with base path '" + servicePath + "'")
        }
        sb.append(pattern.group(2) + "\n")

        // Lowercasing the keys makes the required-header check ignore case; two headers differing
        // only in case collapse into one, with the later one iterated winning.
        val headerCaseInsensitiveMap = HashMap<String, String?>(headers.size)
        for (headerEntry in headers.entries) {
            headerCaseInsensitiveMap[headerEntry.key !!
                .lowercase(Locale.US)] = headerEntry.value
        }
        for (requiredHeader in lowercaseHeaders) {
            if (!headerCaseInsensitiveMap.containsKey(requiredHeader)) {
                throw IllegalArgumentException("Required header '" + requiredHeader + "' is not present!")
            }
        }
        // TreeMap sorts headers by lowercase name, so the message does not depend on input order.
        val filteredHeaders = TreeMap<String?, String?>()
        for (headerEntry in headerCaseInsensitiveMap.entries) {
            if (lowercaseHeaders.contains(headerEntry.key
                    .lowercase(Locale.US))) filteredHeaders[headerEntry.key
                .lowercase(Locale.US)] = headerEntry.value
        }
        val hsb = StringBuilder()
        for (headerEntry in filteredHeaders.entries) {
            hsb.append(headerEntry.key).append(": ").append(headerEntry.value).append("\n")
        }
        sb.append(hsb.toString())

        // without a query only the line break is appended
        var queryLine = "\n"
        val query = uri.query
        if (query != null && query != "") {
            val st = StringTokenizer(query, "&")
            val map = TreeMap<String, String>()

            while (st.hasMoreElements()) {
                val keyValue = st.nextElement().toString()
                // Trailing empty pieces are dropped, so "k=" yields ["k"] and an empty value,
                // while "k=a=b" yields ["k","a","b"] and is rejoined below as "a=b".
                val keyAndValue = keyValue.split("=".toRegex()).dropLastWhile({ it
                    .isEmpty() }).toTypedArray()
                val valueSb = StringBuilder(keyAndValue.getOrElse(1) { "" })

                if (keyAndValue.size > 2) {
                    for (j in 2 ..< keyAndValue.size) {
                        valueSb.append("=").append(keyAndValue[j])
                    }
                }

                try {
                    // Only the value is URL-decoded, not the key. A repeated key keeps its last
                    // value, and the sorted map turns "b=2&a=1" into "a=1&b=2".
                    map[keyAndValue[0]] = URLDecoder.decode(valueSb.toString(),
                        Charsets.UTF_8.name())
                } catch (e: UnsupportedEncodingException) {
                    logger.error("Platform does not support UTF-8!", e)
                }
            }

            val sse = StringBuilder()
            var first = true
            val queryMap = StringBuilder()
            for (entry in map.entries) {
                if (first) first = false
                else queryMap.append("&")

                queryMap.append(entry.key).append("=").append(entry.value)
            }
            queryLine = sse.append(queryMap.toString()).append('\n').toString()
        }
        sb.append(queryLine)

        val message = sb.toString()

        val keyFactory = KeyFactory.getInstance(keyAlgorithm)
        val pkcs8Key = base64.encode(
            privateKey)
        val privateKeySpec = PKCS8EncodedKeySpec(pkcs8Key)
        val signature = Signature.getInstance(signatureAlgorithm)
        signature.initSign(keyFactory.generatePrivate(privateKeySpec))
        signature.update(message.toByteArray(Charsets.UTF_8))

        // The message is signed as UTF-8 bytes, and the raw signature bytes are turned back into a
        // string by the codec.
        return (base64.decode(signature.sign(), false))
    }
}
