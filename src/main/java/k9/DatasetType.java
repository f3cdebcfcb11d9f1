package k9;

/**
 * The datasets DatasetIntentService downloads; the intent action is the constant's name.
 */
public enum DatasetType {
    BASE,
    PRODUCT,
    GEO
}
