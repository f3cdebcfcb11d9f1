package no.priteria.routeplanner.common.task;

/**
 * Basic interface to simplify callbacks from {@link android.os.AsyncTask}.
 */
public interface SimpleTaskCallback<T> {

    /**
     * Signals failure; no result is available.
     */
    void onError();

    void onComplete(T result);

}
