/*
 * Converts a serialized string to bytes and converts bytes back to a string.
 */
package app.cache;

public interface Codec {
    byte[] encode(String serialized);
    String decode(byte[] bytes, boolean resetToInitial);
}
