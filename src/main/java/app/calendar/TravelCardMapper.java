package app.calendar;

import app.model.StopRef;
import app.model.TravelRoute;
import app.pinch.RetryHelper;

import util.Pair2;

/**
 * A marker type that binds the route card mapper's generic parameters to stop pairs.
 */
public final class TravelCardMapper implements RetryHelper.CardMapper<Pair2<StopRef, StopRef>, StopRef, Pair2<StopRef, StopRef>, StopRef, TravelRoute> {
}
