/*
 * Builds one RouteDetailResult from a SAX parse of a trip's details. The trip element fills the
 * result's header fields, and each top-level item element becomes a RouteDetailPoint. Item
 * elements nested inside a point, or inside a top-level notes element, become Notes attached to
 * that point or to the trip-wide notes list. startElement opens the current point or note and
 * endElement closes it, with insideRoutePoint and insideNotes telling the three cases apart.
 * getRouteDetails joins the lists onto the result and needs startDocument to have run first.
 */
package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.Note;
import no.priteria.routeplanner.model.RouteDetailPoint;
import no.priteria.routeplanner.model.RouteDetailResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RouteDetailsHandler extends DefaultHandler {

	private List<RouteDetailPoint> routePoints;
	private List<Note> notes;
	private RouteDetailPoint currentRoutePoint;
	private Note currentNote;
	private boolean insideRoutePoint;
	private boolean insideNotes;
	private static final String TAG = "RouteDetailsHandler";
	private String iconUrl;
	private String inverseIconUrl;
	private RouteDetailResult routeDetailResult;

	public RouteDetailsHandler(String iconUrl, String inverseIconUrl) {
		this.iconUrl = iconUrl;
		this.inverseIconUrl = inverseIconUrl;
	}

	/**
	 * Takes d as the note text and st as its status, both unparsed.
	 */
	private Note createNote(Attributes attributes) {

		String description = attributes.getValue("d");
		String status = attributes.getValue("st");
		return new Note(description, status);

	}

	/**
	 * n is stored as the vehicle journey id and v as the point id; d and a give the planned
	 * departure and arrival.
	 */
	private RouteDetailPoint createRouteDetailPoint(Attributes attributes) {

		String vehicle_journey_id = attributes.getValue("n");
		String id = attributes.getValue("v");

		Date departure = DataManagerUtil.getDate(attributes.getValue("d"));
		Date arrival = DataManagerUtil.getDate(attributes.getValue("a"));
		LatLng coordinates = DataManagerUtil.getCoordinates(attributes);

		RouteDetailPoint routeDetailPoint = new RouteDetailPoint(id, vehicle_journey_id, departure, arrival,
				coordinates);
		// Realtime dates are set only when d2 or a2 is present, so otherwise they keep whatever
		// value RouteDetailPoint starts with.
		if (attributes.getValue("d2") != null) {
			routeDetailPoint.setRealtimeDepartureDate(DataManagerUtil.getDate(attributes
					.getValue("d2")));
		}
		if (attributes.getValue("a2") != null) {
			routeDetailPoint.setRealtimeArrivalDate(DataManagerUtil.getDate(attributes
					.getValue("a2")));
		}

		routeDetailPoint.setCancelled(getBoolean(attributes
				.getValue("cancellation")));
		routeDetailPoint.setCongested(getBoolean(attributes
				.getValue("incongestion")));

		routeDetailPoint.setRealtimeId(attributes.getValue("updateid"));
		return routeDetailPoint;
	}

	/**
	 * Only the exact lowercase "true" yields true; null, "True" or "1" all give false.
	 */
	private boolean getBoolean(String value) {
		return "true".equals(value);
	}

	private void updateRouteDetailResult(Attributes attributes) {

		routeDetailResult.setArrival(DataManagerUtil.getDate(attributes
				.getValue("destinationarrival")));
		routeDetailResult.setDeparture(DataManagerUtil.getDate(attributes
				.getValue("origindeparture")));
		routeDetailResult.setDestination(attributes.getValue("nd"));
		routeDetailResult.setRoutename(attributes.getValue("l"));
		routeDetailResult.setFareProductCategory(attributes.getValue("c"));
		// Icon addresses are the constructor prefix with tp appended; for example prefix "p/" and
		// tp "x" give "p/x".
		routeDetailResult.setTransportIcon(iconUrl + attributes.getValue("tp"));
		routeDetailResult.setInverseTransportIcon(inverseIconUrl
				+ attributes.getValue("tp"));
		routeDetailResult.setTransportType(attributes.getValue("tp"));
		routeDetailResult.setTransportName(attributes.getValue("tn"));
		routeDetailResult.setLine(attributes.getValue("l"));
		routeDetailResult.setLineRef(attributes.getValue("lineref"));
		String geometryId =attributes.getValue("geometryid");
		if(geometryId != null){
			// Turns a leftover "&quot;" entity in the geometry id into a real quote character.
			routeDetailResult.setGeometryId(geometryId.replace("&quot;", "\""));
		}
		routeDetailResult.setVehicleJourneyRef(attributes
				.getValue("vehiclejourneyref"));

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("notes".equalsIgnoreCase(localName)) {
			insideNotes = false;
		} else if ("i".equalsIgnoreCase(localName)) {
			// A note that closes while a point is open belongs to that point; the point itself
			// stays open for further notes.
			if (currentRoutePoint!=null && currentNote != null) {
				currentRoutePoint.addRoutePointNote(currentNote);
				currentNote = null;
			}
			else if (currentRoutePoint != null) {
				routePoints.add(currentRoutePoint);
				currentRoutePoint = null;
				insideRoutePoint = false;
			}
			// A note is still set here only for a top-level note, since a point's note was cleared
			// just above.
			if (currentNote != null) {
				notes.add(currentNote);
				currentNote = null;
			}
		}

	}

	/**
	 * Sets the handler's own list instances on the result, so it reflects whatever has been parsed
	 * when it is called.
	 */
	public RouteDetailResult getRouteDetails() {
		routeDetailResult.setNotes(this.notes);
		routeDetailResult.setRouteDetailPoints(this.routePoints);
		return routeDetailResult;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		routePoints = new ArrayList<RouteDetailPoint>();
		notes = new ArrayList<Note>();
		routeDetailResult = new RouteDetailResult();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);

		if ("trip".equalsIgnoreCase(localName)) {
			updateRouteDetailResult(attributes);
		} else if ("notes".equalsIgnoreCase(localName)) {
			// A notes element inside a point leaves insideNotes unset; items there are still read
			// as notes through insideRoutePoint.
			if (!insideRoutePoint) {
				insideNotes = true;
			}
		} else if ("i".equalsIgnoreCase(localName)) {

			if (insideNotes) {
				// Create a new Note
				currentNote = createNote(attributes);
			} else if (insideRoutePoint) {
				// Create a new Note
				currentNote = createNote(attributes);
			} else {

				insideRoutePoint = true;

				currentRoutePoint = createRouteDetailPoint(attributes);

			}
		} else if ("booking".equalsIgnoreCase(localName)) {
			Booking booking = BookingHelper.readBooking(attributes);

			// A booking inside an open point goes to that point; any other booking goes to the
			// trip-wide result.
			if (insideRoutePoint && currentRoutePoint != null) {
				currentRoutePoint.setBooking(booking);
			} else if (routeDetailResult!= null){
				routeDetailResult.setBooking(booking);
			}

		}
	}
}
