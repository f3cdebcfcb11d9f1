package ca;

/**
 * Result callback of the legacy API client: one success value or one error, with optional progress
 * reports in between. Progress is ignored unless a subclass overrides onProgress.
 */
public abstract class Callback<T, P> {

    public abstract void onSuccess(T value);

    public abstract void onError(Throwable throwable);

    public void onProgress(P progress) {
    }
}
