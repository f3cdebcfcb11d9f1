/*
 * A SAX handler that turns a route-search XML response into a list of Trip objects with their
 * points, notes, bookings and fares. startElement and endElement share a set of current objects
 * and container flags: a trip element opens a Trip, each item inside it becomes a TripPoint, and
 * items inside a notes, fromnotes or tonotes container are filed as notes on the point still open.
 * A booking element is held until the next point or trip closes. A separate prices section builds
 * one TripFare per trips element, and endDocument pairs trips and fares by position before
 * getTripList hands back the result.
 */
package no.priteria.routeplanner.common.data;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Booking;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripFare;
import no.priteria.routeplanner.model.TripFareCategory;
import no.priteria.routeplanner.model.TripFareProduct;
import no.priteria.routeplanner.model.TripPoint;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TripHandler extends DefaultHandler {
    private static final String TAG = "TripHandler";

    /**
     * Parse state: the trip and point being built, the last point linked into the chain, and a
     * booking waiting to be attached; each is reset to null when its element closes.
     */
    private Trip currentTrip;
    private TripPoint previousTripPoint;
    private TripPoint currentTripPoint;
    private Booking currentBooking = null;
    /**
     * Set only when a legs element appears inside the current fare; a fare closed without one is
     * recorded as null so later fares keep their positions.
     */
    private boolean currentTripFareValid = false;
    private TripFare currentTripFare;
    private List<Trip> tripList;
    private List<TripFare> tripFareList;
    /**
     * Container flags, true between the start and end tags of notes, fromnotes, tonotes, prices
     * and the two zone lists.
     */
    private boolean isNote = false;
    private boolean isFromNote = false;
    private boolean isToNote = false;
    private boolean isPrice = false;
    private boolean inFromZones = false;
    private boolean inToZones = false;
    /**
     * Copied from the result element when it carries these attributes; empty until then, so only
     * trips and fares started after that element receive them.
     */
    private String priceNote = "";
    private String travelNote = "";
    /**
     * Base URLs that each point's icon key is appended to.
     */
    private final String iconUrl;
    private final String inverseIconUrl;

    public TripHandler(String iconUrl, String inverseIconUrl) {
        this.iconUrl = iconUrl;
        this.inverseIconUrl = inverseIconUrl;
    }

    /**
     * Adds one product to the fare, grouped by its category key: two products with category A and
     * one with B leave the fare with category A holding two products and B holding one. An empty
     * price becomes "0", while a missing price is passed on as null. Returns the same fare object
     * it was given.
     */
    private TripFare addTripProductToTripFare(TripFare tripFare, Attributes attributes) {
        TripFareProduct product = new TripFareProduct();
        String fareStr = attributes.getValue(TMConstants.FARE);
        if ("".equals(fareStr)) {
            fareStr = "0";
        }
        product.setFare(fareStr);
        product.setDescription(attributes.getValue(TMConstants.FARE_PRODUCT_DESCRIPTION));
        product.setProductName(attributes.getValue(TMConstants.FARE_PRODUCT_NAME));

        String category = attributes.getValue(TMConstants.FARE_PRODUCT_CATEGORY);
        if (tripFare.getTripFareCategory(category) != null) {
            tripFare.addProductToCategory(category, product);
        } else {
            TripFareCategory tfc = new TripFareCategory();
            tfc.setCategory(category);
            tfc.addProduct(product);
            tripFare.addCategory(tfc);
        }
        return tripFare;
    }

    /**
     * Builds a trip from the trip element; the stop key supplies both arrival date and arrival
     * time. A change count that is missing or not an integer makes Integer.parseInt throw
     * NumberFormatException, which is only logged, leaving the count at Trip's default.
     */
    private Trip createTrip(Attributes attributes) {
        Trip trip = new Trip();
        trip.setDurationInMinutes(attributes.getValue(TMConstants.DURATION_IN_MINUTES));
        trip.setDepartureDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.TRIP_DATE_START)));
        trip.setArrivalDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.TRIP_DATE_STOP)));
        trip.setArrivalTime(DataManagerUtil.getTime(attributes.getValue(TMConstants.TRIP_DATE_STOP)));
        trip.setTravelNotes(travelNote);
        try {
            trip.setChangeCount(Integer.parseInt(attributes.getValue(TMConstants.TRIP_CHANGE_COUNT)));
        } catch (NumberFormatException e) {
            Log.e(TAG, "An error occurred", e);
        }
        return trip;
    }

    private TripFare createTripFare(Attributes attributes) {
        TripFare tripFare = new TripFare();
        tripFare.setFare(attributes.getValue(TMConstants.FARE));
        tripFare.setPriceId(attributes.getValue(TMConstants.FARE_ID));
        tripFare.setProductGroupID(attributes.getValue(TMConstants.FARE_PRODUCT_GROUP_ID));
        // The fare note is set only when the result element supplied a non-empty one.
        if (!"".equals(priceNote)) {
            tripFare.setFareNotes(priceNote);
        }
        return tripFare;
    }

    private TripPoint createTripPoint(Attributes attributes) {
        TripPoint tripPoint = new TripPoint();
        tripPoint.setTripId(attributes.getValue(TMConstants.TRIP_ID));
        tripPoint.setPointName(attributes.getValue(TMConstants.LOCATION_NAME));
        // Unknown or missing type values become POINT_TYPE_UNKNOWN, which endElement treats like a
        // normal linked point.
        tripPoint.setPointType(getPointType(attributes.getValue(TMConstants.POINT_TYPE)));
        tripPoint.setPointDestinationName(attributes.getValue(TMConstants.LOCATION_NAME_TO));
        tripPoint.setId(attributes.getValue(TMConstants.LOCATION_ID));
        tripPoint.setDestinationId(attributes.getValue(TMConstants.LOCATION_ID_TO));
        tripPoint.setDepartureDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.DEPARTURE_TIME)));
        tripPoint.setArrivalDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.ARRIVAL_DATE)));
        tripPoint.setIconUrl(iconUrl + attributes.getValue(TMConstants.ICON));
        tripPoint.setInverseIconUrl(inverseIconUrl + attributes.getValue(TMConstants.ICON));
        tripPoint.setLineNo(attributes.getValue(TMConstants.ROUTENAME));
        tripPoint.setLineRef(attributes.getValue(TMConstants.LINEREF));
        tripPoint.setTransportationType(attributes.getValue(TMConstants.TYPE));
        tripPoint.setDirection(attributes.getValue(TMConstants.ROUTEDESTINATION));
        // Latitude comes from the y key and longitude from the x key.
        double lat = DataManagerUtil.getDegrees(attributes.getValue(TMConstants.COORDINATE_Y));
        tripPoint.setLatitude(lat);
        double lon = DataManagerUtil.getDegrees(attributes.getValue(TMConstants.COORDINATE_X));
        tripPoint.setLongitude(lon);
        // The waiting-time key must hold an integer; otherwise NumberFormatException is not caught
        // here and leaves startElement, ending the parse.
        tripPoint.setWaitingTime(Integer.parseInt(attributes.getValue(TMConstants.WAITING_TIME)));
        String geometry = attributes.getValue(TMConstants.GEOMETRY_ID);
        if (geometry != null) {
            // Turns the literal text &quot; into a double quote, so {&quot;a&quot;} becomes {"a"}.
            tripPoint.setGeometryId(geometry.replace("&quot;", "\""));
        }
        tripPoint.setRealtimeId(attributes.getValue(TMConstants.REALTIME_ID));
        tripPoint.setRealtimeDepartureDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.DEPARTURE_DATE_REALTIME)));
        tripPoint.setRealtimeArrivalDate(DataManagerUtil.getDate(attributes.getValue(TMConstants.ARRIVAL_DATE_REALTIME)));
        tripPoint.setCanceled(getBoolean(attributes.getValue(TMConstants.CANCELLATION)));
        tripPoint.setMonitored(getBoolean(attributes.getValue(TMConstants.MONITORED)));
        tripPoint.setIncongested(getBoolean(attributes.getValue(TMConstants.INCONGESTION)));
        tripPoint.setVehicleJourneyRef(attributes.getValue(TMConstants.VEHICLE_JOURNEY_REF));
        return tripPoint;
    }

    /**
     * Only the exact lowercase text true gives true; null, TRUE or 1 all give false.
     */
    private boolean getBoolean(String val) {
        return "true".equals(val);
    }

    /**
     * Maps the text "1" to "4" onto the matching TMConstants codes; any other text, including
     * null, gives POINT_TYPE_UNKNOWN (0).
     */
    private int getPointType(String type) {
        if ("1".equals(type)) {
            return TMConstants.POINT_TYPE_START;
        }
        if ("2".equals(type)) {
            return TMConstants.POINT_TYPE_CHANGE;
        }
        if ("3".equals(type)) {
            return TMConstants.POINT_TYPE_END;
        }
        if ("4".equals(type)) {
            return TMConstants.POINT_TYPE_STOP;
        }
        return TMConstants.POINT_TYPE_UNKNOWN;
    }

    /**
     * Names the trip after its endpoints: a start item sets the from-name and an end item the
     * to-name, and if several start items appear the last one wins. Change, stop and unknown items
     * leave the trip untouched.
     */
    private Trip updateTrip(Trip trip, Attributes attributes) {
        int type = getPointType(attributes.getValue(TMConstants.POINT_TYPE));
        String name = attributes.getValue(TMConstants.LOCATION_NAME);
        if (type == TMConstants.POINT_TYPE_START) {
            trip.setFromName(name);
        } else if (type == TMConstants.POINT_TYPE_END) {
            trip.setToName(name);
        }
        return trip;
    }

    @Override
    public void endDocument() throws SAXException {
        super.endDocument();

        // Pairs trips with fares by position: with three trips and two fares, trips 0 and 1 get
        // fares 0 and 1 and trip 2 gets none. A null entry, from a fare without legs, is set
        // as-is. Both lists must have been created by startDocument.
        for (int i = 0; i < tripList.size(); i++) {
            if (i < tripFareList.size()) {
                tripList.get(i).setTripFare(tripFareList.get(i));
            }
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        super.endElement(uri, localName, qName);
        if (TMConstants.NOTES.equalsIgnoreCase(localName)) {
            isNote = false;
        } else if (TMConstants.FROM_NOTES.equalsIgnoreCase(localName)) {
            isFromNote = false;
        } else if (TMConstants.TO_NOTES.equalsIgnoreCase(localName)) {
            isToNote = false;
        } else if (TMConstants.ITEM.equalsIgnoreCase(localName)) {
            // Closing an item finishes a trip point only when no note container is open, because
            // note entries use the same element name and would otherwise close the point early.
            if (currentTripPoint != null && !isNote && !isFromNote && !isToNote) {
                currentTrip.addTripPoint(currentTripPoint);
                // A booking read since the last point or trip closed belongs to this point and is
                // consumed so it is not attached again.
                if (currentBooking != null) {
                    currentTripPoint.setBooking(currentBooking);
                    currentBooking = null;
                }
                // The first point of a trip starts the chain; later points are linked after the
                // last linked point unless they are STOP or END points, which stay in the trip's
                // list but outside the chain. For start, stop, change the result is start.next =
                // change.
                if (previousTripPoint != null) {
                    if (currentTripPoint.getPointType() != TMConstants.POINT_TYPE_STOP &&
                            currentTripPoint.getPointType() != TMConstants.POINT_TYPE_END) {
                        previousTripPoint.setNext(currentTripPoint);
                        currentTripPoint.setPrevious(previousTripPoint);
                        previousTripPoint = currentTripPoint;
                    }
                } else {
                    previousTripPoint = currentTripPoint;
                }
                // Clearing the point stops later note items from attaching to it.
                currentTripPoint = null;
            }
        } else if (TMConstants.TRIP.equalsIgnoreCase(localName)) {
            // A booking still pending when the trip closes belongs to the trip itself.
            if (currentTrip != null) {
                if (currentBooking != null) {
                    currentTrip.setBooking(currentBooking);
                    currentBooking = null;
                }
                tripList.add(currentTrip);
                currentTrip = null;
                // Resetting the chain keeps the next trip's first point from being linked to this
                // trip's last point.
                previousTripPoint = null;
            }
        } else if (TMConstants.TRIPS.equalsIgnoreCase(localName)) {
            // A fare is open only if its trips element sat inside prices; it is added even when
            // invalid, as null, so fare i still lines up with trip i.
            if (currentTripFare != null) {
                if (!currentTripFareValid) {
                    tripFareList.add(null);
                } else {
                    tripFareList.add(currentTripFare);
                }
                currentTripFare = null;
                currentTripFareValid = false;
            }
        } else if (TMConstants.PRICES.equalsIgnoreCase(localName)) {
            isPrice = false;
        } else if (TMConstants.FARE_FROMZONES.equals(localName)) {
            inFromZones = false;
        } else if (TMConstants.FARE_TOZONES.equals(localName)) {
            inToZones = false;
        }
    }

    @Override
    public void startDocument() throws SAXException {
        super.startDocument();
        // The lists exist only after this runs, so getTripList returns null before parsing starts.
        tripList = new ArrayList<>();
        tripFareList = new ArrayList<>();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        super.startElement(uri, localName, qName, attributes);
        if (TMConstants.RESULT.equalsIgnoreCase(localName)) {
            // Each note is taken only if its attribute is present, so a result element without it
            // keeps the earlier value.
            if (attributes.getIndex(TMConstants.TRIP_FARE_NOTES) != -1) {
                priceNote = attributes.getValue(TMConstants.TRIP_FARE_NOTES);
            }
            if (attributes.getIndex(TMConstants.TRAVEL_NOTES) != -1) {
                travelNote = attributes.getValue(TMConstants.TRAVEL_NOTES);
            }
        } else if (TMConstants.BOOKING.equalsIgnoreCase(localName)) {
            // The booking is held until the next item or trip end tag attaches it.
            currentBooking = BookingHelper.readBooking(attributes);
        } else if (TMConstants.NOTES.equalsIgnoreCase(localName)) {
            isNote = true;
        } else if (TMConstants.FROM_NOTES.equalsIgnoreCase(localName)) {
            isFromNote = true;
        } else if (TMConstants.TO_NOTES.equalsIgnoreCase(localName)) {
            isToNote = true;
        } else if (TMConstants.ITEM.equalsIgnoreCase(localName)) {
            // Checks run in the order notes, fromnotes, tonotes, each needing an open point; if no
            // point is open, the item falls through and, inside a trip, is read as a new trip
            // point.
            if (isNote && currentTripPoint != null) {
                // An item whose type key equals TMConstants.DEVIATION is filed as a deviation and
                // any other value as a plain note; from and to notes split the same way.
                if (TMConstants.DEVIATION.equals(attributes.getValue(TMConstants.VEHICLE_ICON))) {
                    currentTripPoint.addDeviation(attributes.getValue(TMConstants.NOTE_TEXT));
                } else {
                    currentTripPoint.addNote(attributes.getValue(TMConstants.NOTE_TEXT));
                }
            } else if (isFromNote && currentTripPoint != null) {
                if (TMConstants.DEVIATION.equals(attributes.getValue(TMConstants.VEHICLE_ICON))) {
                    currentTripPoint.addFromDeviation(attributes.getValue(TMConstants.NOTE_TEXT));
                } else {
                    currentTripPoint.addFromNote(attributes.getValue(TMConstants.NOTE_TEXT));
                }
            } else if (isToNote && currentTripPoint != null) {
                if (TMConstants.DEVIATION.equals(attributes.getValue(TMConstants.VEHICLE_ICON))) {
                    currentTripPoint.addToDeviation(attributes.getValue(TMConstants.NOTE_TEXT));
                } else {
                    currentTripPoint.addToNote(attributes.getValue(TMConstants.NOTE_TEXT));
                }
            } else if (currentTrip != null) {
                currentTrip = updateTrip(currentTrip, attributes);
                currentTripPoint = createTripPoint(attributes);
            }
        } else if (TMConstants.PRICES.equalsIgnoreCase(localName)) {
            isPrice = true;
        } else if (TMConstants.TRIPS.equalsIgnoreCase(localName)) {
            // Trips elements outside a prices section create no fare.
            if (isPrice) {
                currentTripFare = createTripFare(attributes);
            }
        } else if (TMConstants.LEGS.equalsIgnoreCase(localName)) {
            // A fare must be open here, so legs must appear inside a priced trips element; each
            // legs element overwrites the endpoints, so the last one wins, and marks the fare
            // valid.
            currentTripFare.setDepartureId(attributes.getValue(TMConstants.FARE_DEP_ID));
            currentTripFare.setDepartureName(attributes.getValue(TMConstants.FARE_DEP_NAME));
            currentTripFare.setArrivalId(attributes.getValue(TMConstants.FARE_ARR_ID));
            currentTripFare.setArrivalName(attributes.getValue(TMConstants.FARE_ARR_NAME));
            currentTripFareValid = true;
        } else if (TMConstants.PRODUCTS.equalsIgnoreCase(localName)) {
            if (isPrice && currentTripFare != null) {
                currentTripFare = addTripProductToTripFare(currentTripFare, attributes);
            }
        } else if (TMConstants.TRIP.equalsIgnoreCase(localName)) {
            // The new trip is stored in the list only when its end tag arrives.
            currentTrip = createTrip(attributes);
        } else if (TMConstants.FARE_FROMZONES.equalsIgnoreCase(localName)) {
            inFromZones = true;
        } else if (TMConstants.FARE_TOZONES.equalsIgnoreCase(localName)) {
            inToZones = true;
        } else if (TMConstants.ZONE.equalsIgnoreCase(localName)) {
            // Only the first non-zero zone in each list is kept: zones 5 then 6 inside fromzones
            // give a from-zone of 5. A fare must be open and the zone key must be an integer.
            if (inFromZones && currentTripFare.getFromZone() == 0) {
                currentTripFare.setFromZone(Integer.parseInt(attributes.getValue(TMConstants.ZONE_ID)));
            } else if (inToZones && currentTripFare.getToZone() == 0) {
                currentTripFare.setToZone(Integer.parseInt(attributes.getValue(TMConstants.ZONE_ID)));
            }
        }
    }

    /**
     * Returns the list built by the last parse, not a copy; null before startDocument.
     */
    public List<Trip> getTripList() {
        return tripList;
    }
}
