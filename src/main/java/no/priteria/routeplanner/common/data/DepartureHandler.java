/*
 * Parses a departure search response into Departure objects and the stops listed in it. An i
 * element means different things by context: inside stages it is a Station, inside notes or
 * fromnotes it is a note or deviation on the current departure, and elsewhere it starts a
 * departure. A departure is only added to the list when its i element closes, after any booking
 * read in between has been attached. Both lists are created in startDocument, so the getters
 * return null before parsing.
 */
package no.priteria.routeplanner.common.data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.Departure;
import no.priteria.routeplanner.model.Occupancy;
import no.priteria.routeplanner.model.Station;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DepartureHandler extends DefaultHandler {

	/**
	 * The server time taken from the response header, kept for callers.
	 */
	private Date date;

	/**
	 * Held from the booking element until the enclosing departure closes.
	 */
	private Booking currentBooking;

	private Departure currentDeparture;
	
	private String iconUrl;
	
	private List<Departure> departureList;

	/**
	 * insideFromNote, insideNotes and insideStages are set when their container opens and cleared
	 * when it closes.
	 */
	private boolean insideFromNote;
	
	private boolean insideNotes;
	
	private boolean insideStages;

	private List<Station> stopList;

	public DepartureHandler(final String iconUrl, final Date date) {
		this.iconUrl = iconUrl;
		this.date = date;
	}
	
	/**
	 * Maps a transport name to a transportation type; only buses are recognised.
	 */
	private int getTransportationType(final String tn) {
		int t = -1;
		if ("Buss".equalsIgnoreCase(tn)) {
			// Returns 0 for "Buss" in any letter case and -1 for anything else, including null.
			t = 0;
		} 
		return t;
	}

	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException {
		super.endElement(uri, localName, name);

		// Closing i elements inside notes or fromnotes belong to notes, so they must not end the
		// departure.
		if (currentDeparture != null && !insideNotes && !insideFromNote && "i".equalsIgnoreCase(localName)) {
			if (currentBooking != null) {
				currentDeparture.setBooking(currentBooking);
				currentBooking = null;
			}
			departureList.add(currentDeparture);
			currentDeparture = null;
		}

		if ("notes".equalsIgnoreCase(localName)) {
			insideNotes = false;
		}
		
		if ("fromnotes".equalsIgnoreCase(localName)) {
			insideFromNote = false;
		}

		if ("stages".equalsIgnoreCase(localName)) {
			insideStages = false;
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		departureList = new ArrayList<Departure>();
		stopList = new ArrayList<Station>();
	}

	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if ("i".equalsIgnoreCase(localName)) {
			if (insideStages) {
				Station station = StationHandler.parseStation(attributes);
				stopList.add(station);
			} else if (!insideNotes && !insideFromNote && DataManagerUtil.getDate(attributes.getValue("d")) != null) {
				currentDeparture = new Departure();
				currentDeparture.setDepartureDate(DataManagerUtil.getDate(attributes.getValue("d")));
				currentDeparture.setRealTimeDepartureDate(DataManagerUtil.getDate(attributes.getValue("d2")));
				currentDeparture.setDestination(attributes.getValue("nd"));
				currentDeparture.setTransportationType(getTransportationType(attributes.getValue("tn")));
				currentDeparture.setRoute(attributes.getValue("l"));
				currentDeparture.setStopId(attributes.getValue("v"));
				currentDeparture.setLineRef(attributes.getValue("lineref"));
				// With no tp attribute, the URL ends in "null".
				currentDeparture.setIconUrl(iconUrl + attributes.getValue("tp"));
				currentDeparture.setCancellation(Boolean.parseBoolean(attributes.getValue("cancellation")));
				currentDeparture.setIncongestion(Boolean.parseBoolean(attributes.getValue("incongestion")));
				currentDeparture.setMonitored(Boolean.parseBoolean(attributes.getValue("monitored")));
				currentDeparture.setTripId(attributes.getValue("tid"));
				currentDeparture.setOccupancy(Occupancy.fromDGDomainString(attributes.getValue("occupancy")));
				// A missing or empty ns or fnt adds no note.
				if (attributes.getValue("ns") != null && !"".equals(attributes.getValue("ns"))) {
					currentDeparture.addNote(attributes.getValue("ns").replace("\"", ""));
				}
				if (attributes.getValue("fnt") != null && !"".equals(attributes.getValue("fnt"))) {
					currentDeparture.addFromNote(attributes.getValue("fnt").replace("\"", ""));
				}
				currentDeparture.setVehicleJourneyRef(attributes.getValue("vehiclejourneyref"));
			}
			
			// These blocks use the departure opened by an earlier i, so notes before any departure
			// are dropped. st "situation" marks a deviation, and any other type is stored as a
			// note.
			if (insideNotes && currentDeparture != null) {
				if ("situation".equals(attributes.getValue("st"))) {
					currentDeparture.addDeviation(attributes.getValue("d"));	
				} else {
					currentDeparture.addNote(attributes.getValue("d"));
				}
			}
			
			if (insideFromNote && currentDeparture != null) {
				if ("situation".equals(attributes.getValue("st"))) {
					currentDeparture.addFromDeviation(attributes.getValue("d"));	
				} else {
					currentDeparture.addFromNote(attributes.getValue("d"));
				}
				
			}
		}
		if ("notes".equalsIgnoreCase(localName)) {
			// clearNotes runs before the child notes are read, so it also affects a note added
			// from the ns attribute.
			if (currentDeparture != null) {
				currentDeparture.clearNotes();
			}
			insideNotes = true;			
		}
		
		if ("fromnotes".equalsIgnoreCase(localName)) {
			if (currentDeparture != null) {
				currentDeparture.clearFromNotes();
			}
			insideFromNote = true;			
		}

		if ("stages".equalsIgnoreCase(localName)) {
			insideStages = true;
		}

		if ("booking".equalsIgnoreCase(localName)) {
			// Only the latest booking before the departure closes is kept.
			currentBooking = BookingHelper.readBooking(attributes);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}

	public Date getDate() {
		return date;
	}

	public List<Departure> getDepartureList() {
		return departureList;
	}

	public List<Station> getStopList() {
		return stopList;
	}
}
