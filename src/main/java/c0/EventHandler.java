package c0;

import com.google.android.gms.tasks.OnFailureListener;

import no.ralmelin.android.activity.BusStopActivity;

/**
 * Failure listener whose action is chosen by kind. Kind 13: the stop picker's location lookup
 * failed, so the stops are loaded without a location (recent and all stops).
 */
public final class EventHandler implements OnFailureListener {

    public final int kind;
    public final Object target;

    public EventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFailure(Exception e) {
        switch (kind) {
            case 0xD: {
                BusStopActivity activity = (BusStopActivity) target;
                BusStopActivity.LOG2.warn("Location lookup failed", e);
                activity.loadStopsNear(null);
                break;
            }
            default:
                throw new IllegalStateException("Unknown kind " + kind);
        }
    }
}
