/*
 * Adds an HMAC signature to outgoing OkHttp requests that already carry an X-Fara-Signature
 * header. For those requests, intercept calls signRequest. It adds Content-MD5, Date and
 * X-Fara-ApiKey when they are missing and reuses the existing values when they are present. All
 * three values go into one sorted map, which HmacSigner signs together with the method, the
 * encoded path and the private key. The result replaces the signature header, and signing errors
 * are rethrown as IOException.
 */
package auth

import app.cache.Codec
import app.auth.HmacSigner
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okio.Buffer
import org.threeten.bp.Clock
import org.threeten.bp.ZoneOffset
import org.threeten.bp.format.DateTimeFormatter
import java.io.IOException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.util.Locale
import java.util.TreeMap

class SigningInterceptor(
    private val apiKey: String,
    private val privateKey: String,
    private val clock: Clock,
    private val base64Encoder: Codec
) : Interceptor {
    private val basePath = "/api"

    @Throws(GeneralSecurityException::class)
    fun signRequest(request: Request): Request {
        val builder = request.newBuilder()
        // The TreeMap sorts the header names, so the signer gets Content-MD5, then Date, then
        // X-Fara-ApiKey, whatever the order in which they are inserted.
        val signingHeaders = TreeMap<String?, String?>()
        val headers = request.headers
        val md5Headers = headers.values("Content-MD5")
        if (md5Headers.isEmpty()) {
            // A request with no body leaves the buffer empty, so the digest covers zero bytes.
            val contentMD5 = Buffer().use { buffer ->
                request.body?.writeTo(buffer)
                val content = buffer.readByteArray()
                val digest = MessageDigest.getInstance("MD5").digest(content)
                base64Encoder.decode(digest, false)
            }
            builder.header("Content-MD5", contentMD5)
            signingHeaders["Content-MD5"] = contentMD5
        } else {
            // Only the first existing value is signed, and any duplicate values are ignored.
            val md5 = md5Headers.iterator().next()
            signingHeaders["Content-MD5"] = md5
        }
        val dateHeaders = headers.values("Date")
        if (dateHeaders.isEmpty()) {
            val now = clock.instant()
            val date = httpDateFormat.format(now)
            builder.header("Date", date)
            signingHeaders["Date"] = date
        } else {
            val date = dateHeaders.iterator().next()
            signingHeaders["Date"] = date
        }
        val apiKeys = headers.values("X-Fara-ApiKey")
        if (apiKeys.isEmpty()) {
            builder.header("X-Fara-ApiKey", apiKey)
            signingHeaders["X-Fara-ApiKey"] = apiKey
        } else {
            val apiKey = apiKeys.iterator().next()
            signingHeaders["X-Fara-ApiKey"] = apiKey
        }
        val signer = HmacSigner(signingHeaders.keys, basePath, base64Encoder)
        // Only the encoded path is signed, so query parameters are not covered by the signature.
        val signature = signer.sign(request.method, java.net.URI.create(request.url.encodedPath), signingHeaders, privateKey)
        builder.header("X-Fara-Signature", signature)
        return builder.build()
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // Only requests already carrying an X-Fara-Signature header are signed; the header is replaced
        return if (request.headers["X-Fara-Signature"] == null) {
            chain.proceed(request)
        } else try {
            request = signRequest(request)
            chain.proceed(request)
        } catch (e: GeneralSecurityException) {
            // The wrap makes the signing failure reach the OkHttp caller as an IOException.
            throw IOException(e)
        }
    }

    companion object {
        /**
         * The UTC zone and US locale give English day and month names with a literal GMT suffix.
         */
        private val httpDateFormat = DateTimeFormatter.ofPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'")
                .withZone(ZoneOffset.UTC).withLocale(Locale.US)
    }
}
