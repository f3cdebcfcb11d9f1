/*
 * Applies realtime updates from a SAX parse to the points of an existing Trip, in place. Each
 * top-level item element finds the point whose realtime id equals its updateid, clears that
 * point's three deviation lists and sets its realtime departure, arrival and monitored values.
 * Item elements nested in notes, fromnotes or tonotes then add their d text to that same point.
 * The three flags and the tripPoint field carry this context between callbacks, so a point's item
 * must come before its notes.
 */
package no.priteria.routeplanner.common.data;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RealTimeDataHandler extends DefaultHandler {

	private boolean isNote;
	private boolean isFromNote;
	private boolean isToNote;
	private TripPoint tripPoint;
	private Trip trip;

	public RealTimeDataHandler(Trip trip) {
		this.trip = trip;
	}

	/**
	 * Linear scan of the trip's points; returns null for a null id or when no point matches.
	 */
	private TripPoint getTripPointByRealtimeId(Trip trip, String realtimeId) {
		if (realtimeId != null) {
			for (TripPoint tripPoint : trip.getTripPointList()) {
				if (realtimeId.equals(tripPoint.getRealtimeId())) {
					return tripPoint;
				}
			}
		}
		return null;
	}

	private void updateTripPoint(TripPoint routepoint, Attributes attributes) {
		routepoint.setRealtimeDepartureDate(DataManagerUtil.getDate(attributes.getValue("d2")));
		routepoint.setRealtimeArrivalDate(DataManagerUtil.getDate(attributes.getValue("a2")));
		routepoint.setMonitored(DataManagerUtil.getBoolean(attributes.getValue("monitored")));
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("notes".equalsIgnoreCase(localName)) {
			isNote = false;
		} else if ("fromnotes".equalsIgnoreCase(localName)) {
			isFromNote = false;
		} else if ("tonotes".equalsIgnoreCase(localName)) {
			isToNote = false;
		}

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("i".equalsIgnoreCase(localName)) {

			// Note items are checked first, and the return keeps them from being looked up as a
			// new point; with no matched point their text is dropped.
			if (isNote && tripPoint != null) {
				tripPoint.addDeviation(attributes.getValue("d"));
				return;
			}
			if (isFromNote && tripPoint != null) {
				tripPoint.addFromDeviation(attributes.getValue("d"));
				return;
			}
			if (isToNote && tripPoint != null) {
				tripPoint.addToDeviation(attributes.getValue("d"));
				return;
			}

			// Reassigned even when nothing matches, so notes after an unmatched item are not added
			// to the previous point.
			tripPoint = getTripPointByRealtimeId(trip,
					attributes.getValue("updateid"));
			if (tripPoint != null) {
				// Clearing before the nested notes are read means a repeated update replaces the
				// deviations instead of appending to them.
				tripPoint.getDeviations().clear();
				tripPoint.getFromDeviations().clear();
				tripPoint.getToDeviations().clear();
				updateTripPoint(tripPoint, attributes);
			}

		} else if ("notes".equalsIgnoreCase(localName)) {
			isNote = true;

		} else if ("fromnotes".equalsIgnoreCase(localName)) {
			isFromNote = true;
		} else if ("tonotes".equalsIgnoreCase(localName)) {
			isToNote = true;
		}
	}

	public Trip getTrip() {
		return trip;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();

	}

}
