package events;

import org.joda.time.LocalDate;

/**
 * Bus event: a day was picked in the date picker.
 */
public final class DateSelectedEvent {

    public final LocalDate date;

    public DateSelectedEvent(LocalDate date) {
        this.date = date;
    }
}
