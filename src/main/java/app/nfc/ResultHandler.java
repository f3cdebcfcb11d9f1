package app.nfc;

/**
 * Implemented by operations that emit a result through {@link CardOperation#result} when the NFC
 * session protocol is complete.
 */
public interface ResultHandler<Result> {
}
