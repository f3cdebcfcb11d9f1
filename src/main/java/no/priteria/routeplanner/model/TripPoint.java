/*
 * One stop or leg of a Trip, holding names, planned and realtime times, coordinates, line data,
 * status flags and six lists of notes and deviations. Points can be chained through next and
 * previous, but the setters only store the given reference and never update the other side. Trip
 * reads these fields to derive its stop names, lines, bounds, departure time and status flags.
 */
package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TripPoint implements Serializable {

	private static final long serialVersionUID = 3L;
	
	private String pointName;
	/**
	 * Defaults to an empty string rather than null.
	 */
	private String direction = "";
	private String pointDestinationName;
	private Date arrivalDate;
	private Date departureDate;
	private Date realtimeArrivalDate;
	private Date realtimeDepartureDate;
	/**
	 * Both stay 0.0 until set, and Trip.getPointsWithValidCoordinates drops a point left at those
	 * defaults.
	 */
	private double latitude, longitude;
	private String transportationType;
	private String iconUrl;
	private String inverseIconUrl;
	private int waitingTime;
	private String lineRef;
	private String destinationId;
	private boolean isCanceled;
	private boolean isIncongested;
	private boolean isMonitored;
	private String realtimeId;
	private String geometryId;
	/**
	 * Both links are serializable fields, so serializing one point also writes every point
	 * reachable through them; Java serialization keeps the shared references intact.
	 */
	private TripPoint next, previous;
	private String vehicleJourneyRef = null;
	private Booking booking = null;
	private List<String> notes;
    private List<String> toNotes, fromNotes;
    private List<String> deviations;
    private List<String> toDeviations, fromDeviations;
	private String id;
	private String tripId;
	private String lineNo;
	
	private int pointType;

	public TripPoint() {
		// All six lists start empty so Trip.hasNotes and hasDeviations can call isEmpty on them
		// without null checks.
		notes = new ArrayList<String>();
        toNotes = new ArrayList<String>();
        fromNotes = new ArrayList<String>();
        deviations = new ArrayList<String>();
        toDeviations = new ArrayList<String>();
        fromDeviations = new ArrayList<String>();
	}

	@Override
	public String toString() {
		return "TripPoint[name:" + pointName + "]";
	}

	public void addDeviation(String deviation) {
		deviations.add(deviation);
	}
	
	public void addFromDeviation(String deviation) {
        fromDeviations.add(deviation);
    }

    public void addFromNote(String note) {
        fromNotes.add(note);
    }

    public void addNote(String note) {
		notes.add(note);
	}

    public void addToDeviation(String deviation) {
        toDeviations.add(deviation);
    }

    public void addToNote(String note) {
        toNotes.add(note);
    }

    public void clearFromNotes(){
        // Replaces the list instead of clearing it, so a list obtained earlier from getFromNotes
        // keeps its old entries.
        fromNotes = new ArrayList<String>();
    }
    
    public void clearNotes(){
        notes = new ArrayList<String>();
    }
    
    public void clearToNotes(){
        toNotes = new ArrayList<String>();
    }

    public Date getArrivalDate() {
		return arrivalDate;
	}

	public Booking getBooking() {
		return booking;
	}

	public Date getDepartureDate() {
		return departureDate;
	}
	
	public String getDestinationId() {
		return destinationId;
	}

	public List<String> getDeviations() {
		// Returns the live list, so callers adding to it change this point.
		return this.deviations;
	}

	public String getDirection() {
		return direction;
	}
	
	public List<String> getFromDeviations() {
        return this.fromDeviations;
    }

    public List<String> getFromNotes() {
        return fromNotes;
    }

    public String getGeometryId() {
		return geometryId;
	}
	
	public String getIconUrl() {
		return iconUrl;
	}
	
	public String getId() {
		return id;
	}

    public String getInverseIconUrl(){
        return inverseIconUrl;
    }
	
	public LatLng getLatLng() {
		// Builds a new LatLng on each call; the Maps LatLng constructor clamps latitude to -90..90
		// and wraps longitude into -180..180.
		return new LatLng(latitude, longitude);
	}

	public double getLatitude() {
		return latitude;
	}
	
	public String getLineNo() {
		// Trip.getLines skips null and empty values of this field.
		return lineNo;
	}

	public String getLineRef() {
		return lineRef;
	}

	public double getLongitude() {
		return longitude;
	}

	public TripPoint getNext() {
		return next;
	}
	
	public List<String> getNotes() {
		return notes;
	}
	
	public String getPointDestinationName() {
		return pointDestinationName;
	}

	public String getPointName() {
		// Trip.addTripPoint copies this name and getId into its departure and arrival stop fields.
		return pointName;
	}
	
	public int getPointType() {
		return pointType;
	}
	
	public TripPoint getPrevious() {
		return previous;
	}

	public Date getRealtimeArrivalDate() {
		return realtimeArrivalDate;
	}

	public Date getRealtimeDepartureDate() {
		// Trip.getFirstTransportDepartureDate prefers this over the planned departure whenever it
		// is not null.
		return realtimeDepartureDate;
	}
	
	public String getRealtimeId() {
		return realtimeId;
	}

	public List<String> getToDeviations() {
        return this.toDeviations;
    }

    public List<String> getToNotes() {
        return toNotes;
    }

    public String getTransportationType() {
		// Trip.getFirstTransportDepartureDate compares this against "Gange" to decide which points
		// to skip.
		return transportationType;
	}
    
	public String getTripId() {
		return tripId;
	}
	
	public String getVehicleJourneyRef() {
		return vehicleJourneyRef;
	}

	public int getWaitingTime() {
		return waitingTime;
	}

	public boolean isCanceled() {
		// Read by Trip.hasCancellations, where any one canceled point marks the whole trip.
		return isCanceled;
	}
	
	public boolean isIncongested() {
		return isIncongested;
	}
	
	public boolean isMonitored() {
		return isMonitored;
	}

	public void setArrivalDate(Date arrivalDate) {
		this.arrivalDate = arrivalDate;
	}

	public void setBooking(Booking booking) {
		this.booking = booking;
	}
	
	public void setCanceled(boolean isCanceled) {
		this.isCanceled = isCanceled;
	}
	
	public void setDepartureDate(Date departureDate) {
		this.departureDate = departureDate;
	}
	
	public void setDestinationId(String destinationId) {
		this.destinationId = destinationId;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setGeometryId(String geometryId) {
		this.geometryId = geometryId;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setId(String id) {
		this.id = id;
	}

    public void setIncongested(boolean isIncongested) {
        this.isIncongested = isIncongested;
    }

    public void setInverseIconUrl(String iconUrl) {
        this.inverseIconUrl = iconUrl;
    }

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	
	public void setLineRef(String lineRef) {
		this.lineRef = lineRef;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setMonitored(boolean isMonitored) {
		this.isMonitored = isMonitored;
	}

	public void setNext(TripPoint next) {
		// Only this side of the link is set; the caller must also call setPrevious on the other
		// point to keep the chain consistent both ways.
		this.next = next;
	}

	public void setPointDestinationName(String pointDestinationName) {
		this.pointDestinationName = pointDestinationName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}
	
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}
	
	public void setPrevious(TripPoint previous) {
		this.previous = previous;
	}

	public void setRealtimeArrivalDate(Date realtimeArrivalDate) {
		this.realtimeArrivalDate = realtimeArrivalDate;
	}

	public void setRealtimeDepartureDate(Date realtimeDepartureDate) {
		this.realtimeDepartureDate = realtimeDepartureDate;
	}
	
	public void setRealtimeId(String realTimeId) {
		this.realtimeId = realTimeId;
	}

	public void setTransportationType(String transportationType) {
		this.transportationType = transportationType;
	}
	
	public void setTripId(String tripId) {
		this.tripId = tripId;
	}
	
	public void setVehicleJourneyRef(String vehicleJourneyRef) {
		// Trip.getVehicleJourneyRefs collects the non-null values of this field into a set.
		this.vehicleJourneyRef = vehicleJourneyRef;
	}

	public void setWaitingTime(int waitingTime) {
		this.waitingTime = waitingTime;
	}

}
