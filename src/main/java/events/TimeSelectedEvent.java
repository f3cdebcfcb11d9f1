package events;

import org.joda.time.LocalTime;

/**
 * Bus event: a time of day was picked in the time picker.
 */
public final class TimeSelectedEvent {

    public final LocalTime time;

    public TimeSelectedEvent(LocalTime time) {
        this.time = time;
    }
}
