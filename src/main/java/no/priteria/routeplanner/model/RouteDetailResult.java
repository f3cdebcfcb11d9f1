/*
 * Describes one leg of a trip: its ordered stop points, departure and arrival times, destination,
 * transport labels, line references, notes and an optional booking. It is filled in through
 * setters and can be checked with isValid before use. getPointsWithValidCoordinates keeps only the
 * stop points whose coordinates fall in a positive range. getBoundingRectangle passes that
 * filtered list to a LatLngBounds builder to get a map area covering the leg.
 */
package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RouteDetailResult implements Serializable {
    private static final long serialVersionUID = 3L;

    private String geometryId;

    private Booking booking = null;

    /**
     * Starts empty rather than null. setRouteDetailPoints can replace it, but isValid and both
     * coordinate methods iterate it without a null check, so it must not be set to null.
     */
    private List<RouteDetailPoint> routeDetailPoints = new ArrayList<RouteDetailPoint>();
    private Date departure;
    private Date arrival;
    private String destination;
    private String transportIcon;
    private String inverseTransportIcon;
    private String transportName;
    private String routename;
    private String transportType;
    private String line;
    private String lineRef;
    private String fareProductCategory;
    private String vehicleJourneyRef = null;

    /**
     * notes and selectedStops also start as empty lists, and their setters replace them as a
     * whole.
     */
    private List<Note> notes = new ArrayList<Note>();
    private List<String> selectedStops = new ArrayList<String>();

    /**
     * Returns null when no point passes the coordinate filter. The emptiness check keeps build
     * from being called with nothing included, which LatLngBounds.Builder rejects with an
     * IllegalStateException. With points at (59.91, 10.75) and (60.39, 5.32), the result spans
     * latitudes 59.91 to 60.39 and longitudes 5.32 to 10.75.
     */
    public LatLngBounds getBoundingRectangle() {
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<RouteDetailPoint> detailPointList = getPointsWithValidCoordinates();
        if (!detailPointList.isEmpty()) {
            for (RouteDetailPoint routeDetailPoint: detailPointList) {
                builder.include(routeDetailPoint.getCoordinates());
            }
            return builder.build();
        }
        return null;
    }

    /**
     * Builds a new list on each call, keeping the original point order, and leaves the stored list
     * unchanged.
     */
    public List<RouteDetailPoint> getPointsWithValidCoordinates() {
        List<RouteDetailPoint> detailPointList = new ArrayList<RouteDetailPoint>();
        for (RouteDetailPoint routeDetailPoint: routeDetailPoints) {
            LatLng coordinate = routeDetailPoint.getCoordinates();
            // Both bounds are strict, so a point stored as (0.0, 0.0) is dropped, and so is any
            // point with a negative coordinate: (59.9, 10.7) is kept, (-33.9, 18.4) is not.
            if (coordinate.latitude > 0 && coordinate.latitude < 90 &&
                coordinate.longitude > 0 && coordinate.longitude < 180) {
                detailPointList.add(routeDetailPoint);
            }
        }
        return detailPointList;
    }

    /**
     * Requires both times, the destination, both icons, the transport type and name, and at least
     * one stop point. Route name, line, line ref, geometry id, fare category, journey reference
     * and booking may all be null.
     */
    public boolean isValid() {
        return departure != null &&
               arrival != null &&
               destination != null &&
               transportIcon != null &&
               inverseTransportIcon != null &&
               transportType != null &&
               transportName != null &&
               !routeDetailPoints.isEmpty();
    }


    public Date getArrival() {
        return arrival;
    }

    public Booking getBooking() {
        return booking;
    }

    public Date getDeparture() {
        return departure;
    }

    public String getDestination() {
        return destination;
    }

    public String getFareProductCategory() {
        return fareProductCategory;
    }

    public String getGeometryId() {
        return geometryId;
    }

    public String getInverseTransportIcon() {
        return inverseTransportIcon;
    }

    public String getLine() {
        return line;
    }

    public String getLineRef() {
        return lineRef;
    }

    public List<Note> getNotes() {
        return notes;
    }

    /**
     * Returns the live list, so a caller that adds to it changes this result and its bounding
     * rectangle.
     */
    public List<RouteDetailPoint> getRouteDetailPoints() {
        return routeDetailPoints;
    }

    public String getRoutename() {
        return routename;
    }

    public List<String> getSelectedStops() {
        return selectedStops;
    }

    public String getTransportIcon() {
        return transportIcon;
    }

    public String getTransportName() {
        return transportName;
    }

    public String getTransportType() {
        return transportType;
    }

    public String getVehicleJourneyRef() {
        return vehicleJourneyRef;
    }

    public void setArrival(Date arrival) {
        this.arrival = arrival;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }

    public void setDeparture(Date departure) {
        this.departure = departure;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public void setFareProductCategory(String fareProductCategory) {
        this.fareProductCategory = fareProductCategory;
    }

    public void setGeometryId(String geometryId) {
        this.geometryId = geometryId;
    }

    public void setInverseTransportIcon(String inverseTransportIcon) {
        this.inverseTransportIcon = inverseTransportIcon;
    }

    public void setLine(String line) {
        this.line = line;
    }

    public void setLineRef(String lineRef) {
        this.lineRef = lineRef;
    }

    public void setNotes(List<Note> notes) {
        this.notes = notes;
    }

    public void setRouteDetailPoints(List<RouteDetailPoint> routeDetailPoints) {
        this.routeDetailPoints = routeDetailPoints;
    }

    public void setRoutename(String routename) {
        this.routename = routename;
    }

    public void setSelectedStops(List<String> selectedStops) {
        this.selectedStops = selectedStops;
    }

    public void setTransportIcon(String transportIcon) {
        this.transportIcon = transportIcon;
    }

    public void setTransportName(String transportName) {
        this.transportName = transportName;
    }

    public void setTransportType(String transportType) {
        this.transportType = transportType;
    }

    public void setVehicleJourneyRef(String vehicleJourneyRef) {
        this.vehicleJourneyRef = vehicleJourneyRef;
    }
}
