package time;

import travel.TravelTimeState;

/** Receives the travel time chosen in the travel time dialog. */
public interface TimeChangeListener {

    void onTimeChange(TravelTimeState travelTime);
}
