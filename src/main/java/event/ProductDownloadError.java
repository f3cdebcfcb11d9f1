package event;

/**
 * Posted on the event bus when ProductDownloadService could not fetch or store the product groups.
 */
public final class ProductDownloadError {

    public final Throwable error;

    public ProductDownloadError(Throwable error) {
        this.error = error;
    }
}
