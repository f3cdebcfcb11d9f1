package events;

/**
 * Bus event: a validity duration was picked for a period ticket; count is the number of duration
 * units and label its text (e.g. "7 days").
 */
public final class DurationSelectedEvent {

    public final int count;
    public final String label;

    public DurationSelectedEvent(int count, String label) {
        this.count = count;
        this.label = label;
    }
}
