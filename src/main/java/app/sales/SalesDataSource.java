package app.sales;

import io.reactivex.Maybe;

/**
 * The transport mean the stop data is limited to. When one is set, stops are downloaded for that
 * transport mean only and the stop picker limits departures and arrivals to the stops' valid
 * arrival lists; with none set (the default) every stop is loaded and nothing is filtered.
 */
public final class SalesDataSource {

    public volatile Integer transportMean;

    public SalesDataSource() {
    }

    public SalesDataSource(Integer transportMean) {
        this.transportMean = transportMean;
    }

    /** Emits the current transport mean id, or completes empty when there is none. */
    public final Maybe<Integer> currentId() {
        return Maybe.fromCallable(() -> transportMean);
    }
}
