package app.db;

/**
 * Direction for ordered queries; only ascending and descending exist.
 */
public enum SortOrder {
    ASC,
    DESC
}
