/*
 * Names the XML element and attribute keys, plus a few numeric point-type codes, that the
 * route-planner XML handlers look up, so parsing code shares one set of names. Several constants
 * share a value because the same short attribute key is read inside different elements.
 * TripHandler matches element names case-insensitively against these strings and reads attributes
 * by their exact key.
 */
package no.priteria.routeplanner.common.data;

/**
 * Holds constants for parsing XML data
 */
public final class TMConstants {
    /**
     * Point-type codes stored on each TripPoint; TripHandler.getPointType maps the text "1" to "4"
     * onto codes 1 to 4 and any other value, including a missing attribute, onto this one.
     */
    public static final int POINT_TYPE_UNKNOWN = 0;

    public static final int POINT_TYPE_START = 1;

    public static final int POINT_TYPE_CHANGE = 2;

    /**
     * END points, like STOP points, are added to their trip by TripHandler but are left out of its
     * previous/next chain.
     */
    public static final int POINT_TYPE_END = 3;

    public static final int POINT_TYPE_STOP = 4;

    public static final String BASE_ZOOM = "basezoom";
    public static final String BASE_X = "basex";
    public static final String BASE_Y = "basey";

    /**
     * Shares its key with TRANSPORT_TYPE and TRAFFIC_TYPE_ICON; TripHandler appends this
     * attribute's value to the configured icon base URLs.
     */
    public static final String ICON = "tp";

    public static final String GROUP = "group";

    /**
     * Used as the element name both for trip points and for note entries; TripHandler tells them
     * apart by whether a notes, fromnotes or tonotes container is open.
     */
    public static final String ITEM = "i";

    public static final String FOOTNOTES = "ns";

    public static final String FROM_NOTES = "fromnotes";
    public static final String TO_NOTES = "tonotes";
    public static final String FROM_FOOTNOTES = "fnt";
    public static final String TO_FOOTNOTES = "tnt";

    public static final String NOTES = "notes";

    public static final String NOTE = "note";

    /**
     * Note entries carry their text under this key, which DESCRIPTION, DEPARTURE_TIME,
     * DEPARTURE_DATE and DISTANCE also use, each read inside its own element.
     */
    public static final String NOTE_TEXT = "d";

    public static final String NOTE_TYPE = "st";

    public static final String TYPE = "tn";

    public static final String TRANSPORT_TYPE = "tp";

    /**
     * LINE_NUMBER, ROUTENAME and LINES share one key; TripHandler reads a point's line number
     * through ROUTENAME.
     */
    public static final String LINE_NUMBER = "l";

    /**
     * Line Number
     */
    public static final String ROUTENAME = "l";

    /**
     * DESTINATION_TEXT and ROUTEDESTINATION share a key; TripHandler stores it as the point's
     * direction.
     */
    public static final String DESTINATION_TEXT = "nd";

    public static final String ROUTEDESTINATION = "nd";

    public static final String LEGS = "legs";

    public static final String TRIPS = "trips";

    public static final String PRODUCTS = "products";

    public static final String STAGES = "stages";

    public static final String ZONE = "zone";

    public static final String ZONES = "zones";

    /**
     * One key holds a zone number, a location id, a fare departure id or a traffic type name
     * depending on the element; for zones TripHandler parses it as an int.
     */
    public static final String ZONE_ID = "v";

    public static final String PRICES = "prices";

    public static final String FARE_PRODUCT_GROUP_ID = "cid";

    public static final String FARE_ID = "priceid";

    public static final String LOCATION_ID = "v";

    public static final String LOCATION_ID_TO = "v2";

    public static final String LOCATION_NAME = "n";

    public static final String LOCATION_NAME_TO = "n2";

    /* Fare */
    public static final String FARE = "t";

    public static final String FARE_DEP_ID = "v";

    public static final String FARE_DEP_NAME = "n";

    public static final String FARE_ARR_ID = "v2";

    public static final String FARE_ARR_NAME = "n2";

    public static final String FARE_PRODUCT_NAME = "p";

    public static final String FARE_PRODUCT_DESCRIPTION = "r";

    /**
     * Products are grouped by this key into one TripFareCategory per distinct value within a fare.
     */
    public static final String FARE_PRODUCT_CATEGORY = "c";

    /* Pricenote */
    public static final String TRIP_FARE_NOTES = "pricenote";

    /**
     * Both this and TRIP_FARE_NOTES are read from the result element only when present; the travel
     * note goes onto each trip and the price note onto each fare created afterwards.
     */
    public static final String TRAVEL_NOTES = "travelnote";

    public static final String TRAFFIC_TYPES = "traffictypes";

    public static final String TRAFFIC_TYPE_NAME = "v";

    public static final String TRAFFIC_TYPE_ICON = "tp";

    public static final String TRIP_ID = "tid";

    public static final String DESCRIPTION = "d";

    public static final String DEPARTURE_TIME = "d";

    public static final String DEPARTURE_DATE = "d";

    public static final String DISTANCE = "d";

    public static final String ARRIVAL_DATE = "a";

    public static final String BOOKING = "booking";

    public static final String TRIP = "trip";

    public static final String RESULT = "result";

    public static final String TRANSPORTATION_TYPE_WALK = "Gange";

    /**
     * Zone-list containers; TripHandler matches their start tags case-insensitively and keeps only
     * the first non-zero zone inside each for a fare.
     */
    public static final String FARE_FROMZONES = "fromzones";

    public static final String FARE_TOZONES = "tozones";

    public static final String HOUSE_NUMBER = "hnr";

    /**
     * Coordinates pass through DataManagerUtil.getDegrees, with y becoming latitude and x
     * longitude.
     */
    public static final String COORDINATE_X = "x";

    public static final String COORDINATE_Y = "y";

    public static final String LINES = "l";

    public static final String FULL_LOCATION_NAME = "fn";

    public static final String ADDRESS = "address";

    /**
     * NOTE_TYPE and VEHICLE_ICON share one key; TripHandler reads it through VEHICLE_ICON and
     * files a note as a deviation when it equals this value.
     */
    public static final String DEVIATION = "situation";
    public static final String VEHICLE_ICON = "st";

    public static final String DESTINATION_ARRIVAL = "destinationarrival";

    public static final String DURATION_IN_MINUTES = "duration";

    public static final String WALKING_DISTANCE_IN_MINUTES = "m";

    public static final String WAITING_TIME = "p";

    public static final String VEHICLE_TYPE_NAME = "tn";

    public static final String ORIGINAL_DEPARTURE = "origindeparture";

    public static final String STOP_NR = "stopnr";

    public static final String TRIP_CHANGE_COUNT = "changecount";

    public static final String GEOMETRY = "geometry";

    /**
     * Realtime keys sit beside the scheduled DEPARTURE_TIME and ARRIVAL_DATE keys and are parsed
     * into dates the same way.
     */
    public static final String DEPARTURE_DATE_REALTIME = "d2";

    public static final String ARRIVAL_DATE_REALTIME = "a2";

    /**
     * These three flags count as true only for the exact text "true"; any other value or a missing
     * attribute gives false.
     */
    public static final String INCONGESTION = "incongestion";

    public static final String CANCELLATION = "cancellation";

    public static final String MONITORED = "monitored";

    public static final String OCCUPANCY = "occupancy";

    public static final String MIN_DATE = "mindate";

    public static final String MAX_DATE = "maxdate";

    public static final String BOOKING_METHOD = "bookingmethod";

    public static final String BOOKING_TIME = "bookingtime";

    public static final String BOOKING_MIN_PERIOD = "minimumbookingperiod";
    public static final String BOOKING_EARLIEST_TIME = "earliestbookingtime";
    public static final String BOOKING_LATEST_TIME = "latestbookingtime";

    public static final String BOOKING_ONLINE = "online";

    public static final String BOOKING_CONTACT_PERSON = "contactperson";
    public static final String BOOKING_PHONE = "callphone";

    public static final String BOOKING_NOTE = "bookingnote";

    public static final String REALTIME_ID = "updateid";

    /**
     * Geometry ids have the literal text &quot; turned into a double quote before they are stored.
     */
    public static final String GEOMETRY_ID = "geometryid";

    public static final String LINEREF = "lineref";

    public static final String VEHICLE_JOURNEY_REF = "vehiclejourneyref";

    public static final String PLATFORM = "platform";

    /**
     * A trip's start key gives its departure date; its stop key gives both arrival date and
     * arrival time.
     */
    public static final String TRIP_DATE_START = "start";

    public static final String TRIP_DATE_STOP = "stop";

    public static final String POINT_TYPE = "pt";

    /* Common */
    public static final String CAN_ACCESS_API = "CanAccessV1API";

}
