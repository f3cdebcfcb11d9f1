/*
 * Holds one fixed hex-decoded byte sequence as a static constant.
 */
package app.compress;

import okio.ByteString;

public final class DeflateConstants {

    public static final ByteString emptyDeflateBlock =
        ByteString.Companion.decodeHex("000000ffff");

}
