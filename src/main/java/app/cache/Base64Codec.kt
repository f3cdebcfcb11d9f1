/*
 * Converts between bytes and URL-safe Base64 text without line breaks: encode parses text into
 * bytes, and decode renders bytes as text, optionally unpadded.
 */
package app.cache

import android.util.Base64

class Base64Codec : Codec {
    override fun encode(string: String): ByteArray =
            Base64.decode(string, Base64.URL_SAFE or Base64.NO_WRAP)

    override fun decode(bytes: ByteArray, includePadding: Boolean): String =
            Base64.encodeToString(bytes, if (includePadding) Base64.URL_SAFE or Base64.NO_WRAP else Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING)
}
