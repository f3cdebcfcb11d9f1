package events;

/**
 * Bus event carrying a result picked on one screen; targetType names the screen class the result
 * comes from (e.g. SelectTicketFragment with the chosen Order), so the receiver can tell results
 * apart.
 */
public final class ResultEvent<T> {

    public final Class<?> targetType;
    public final T result;

    public ResultEvent(Class<?> targetType, T result) {
        this.targetType = targetType;
        this.result = result;
    }
}
