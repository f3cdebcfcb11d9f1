package events;

import app.model.TravelRoute;

/**
 * Bus event: a from/to route (stops or zones) was chosen for the ticket selection.
 */
public final class SelectionEvent {

    public final TravelRoute route;

    public SelectionEvent(TravelRoute route) {
        this.route = route;
    }
}
