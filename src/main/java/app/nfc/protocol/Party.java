package app.nfc.protocol;

/**
 * The party a card read is currently waiting for.
 */
public enum Party {
    CARD,
    SERVER
}
