package no.priteria.routeplanner.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One departure from a stop, with realtime state and the notes and deviations shown with it.
 */
public class Departure implements Serializable {

	private Date departureDate;
	private Date realTimeDepartureDate;
	private String destination;
	private int transportationType;
	private String route;
	private String stopId;
	private String lineRef;
	private String iconUrl;
	private String tripId;
	private String vehicleJourneyRef;
	private Booking booking;
	private Occupancy occupancy;
	private boolean cancellation;
	private boolean incongestion;
	private boolean monitored;
	private final List<String> notes = new ArrayList<String>();
	private final List<String> fromNotes = new ArrayList<String>();
	private final List<String> deviations = new ArrayList<String>();
	private final List<String> fromDeviations = new ArrayList<String>();

	public Date getDepartureDate() {
		return departureDate;
	}

	public void setDepartureDate(Date departureDate) {
		this.departureDate = departureDate;
	}

	public Date getRealTimeDepartureDate() {
		return realTimeDepartureDate;
	}

	public void setRealTimeDepartureDate(Date realTimeDepartureDate) {
		this.realTimeDepartureDate = realTimeDepartureDate;
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public int getTransportationType() {
		return transportationType;
	}

	public void setTransportationType(int transportationType) {
		this.transportationType = transportationType;
	}

	public String getRoute() {
		return route;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getStopId() {
		return stopId;
	}

	public void setStopId(String stopId) {
		this.stopId = stopId;
	}

	public String getLineRef() {
		return lineRef;
	}

	public void setLineRef(String lineRef) {
		this.lineRef = lineRef;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public String getVehicleJourneyRef() {
		return vehicleJourneyRef;
	}

	public void setVehicleJourneyRef(String vehicleJourneyRef) {
		this.vehicleJourneyRef = vehicleJourneyRef;
	}

	public Booking getBooking() {
		return booking;
	}

	public void setBooking(Booking booking) {
		this.booking = booking;
	}

	public Occupancy getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(Occupancy occupancy) {
		this.occupancy = occupancy;
	}

	public boolean isCancelled() {
		return cancellation;
	}

	public void setCancellation(boolean cancellation) {
		this.cancellation = cancellation;
	}

	public boolean isIncongestion() {
		return incongestion;
	}

	public void setIncongestion(boolean incongestion) {
		this.incongestion = incongestion;
	}

	public boolean isMonitored() {
		return monitored;
	}

	public void setMonitored(boolean monitored) {
		this.monitored = monitored;
	}

	public List<String> getNotes() {
		return notes;
	}

	public void addNote(String text) {
		if (text != null) {
			notes.add(text);
		}
	}

	public void clearNotes() {
		notes.clear();
	}

	public List<String> getFromNotes() {
		return fromNotes;
	}

	public void addFromNote(String text) {
		if (text != null) {
			fromNotes.add(text);
		}
	}

	public void clearFromNotes() {
		fromNotes.clear();
	}

	public List<String> getDeviations() {
		return deviations;
	}

	public void addDeviation(String text) {
		if (text != null) {
			deviations.add(text);
		}
	}

	public List<String> getFromDeviations() {
		return fromDeviations;
	}

	public void addFromDeviation(String text) {
		if (text != null) {
			fromDeviations.add(text);
		}
	}
}
