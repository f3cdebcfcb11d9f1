package event;

/**
 * Posted on the event bus when ProductDownloadService has the product groups (and their price
 * calendars) stored.
 */
public final class ProductDownloadSuccess {
}
