package travel;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;

import java.io.Serializable;

/**
 * The travel planner's chosen time: a time of day, a date and whether the time is the arrival
 * (timeMode 0) or the departure (any other value).
 */
public final class TravelTimeState implements Serializable {

    public final LocalTime time;
    public final LocalDate date;
    public final int timeMode;

    public TravelTimeState(LocalTime time, LocalDate date, int timeMode) {
        this.time = time;
        this.date = date;
        this.timeMode = timeMode;
    }
}
