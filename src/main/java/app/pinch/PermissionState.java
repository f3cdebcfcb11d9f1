package app.pinch;

/**
 * Remembers, for the whole process, that the location permissions were already asked for once,
 * so the stop picker does not ask again on every start.
 */
public final class PermissionState {

    public static boolean requested;

    private PermissionState() {
    }
}
