/*
 * Fetches XML from the route planner web service and parses each response into model objects or
 * handlers that callers read. Each public parse method pairs with a private method that builds the
 * request URL. That URL is opened through connectionFor, which sets the User-Agent header. The
 * response stream then goes to a SAX handler via Android's Xml.parse in UTF-8. Calls are
 * synchronous, and both IOException and SAXException reach the caller. Departures are the one case
 * where the connection itself is returned, so the server's Date header can be handed to the
 * handler as well.
 */
package no.priteria.routeplanner.common.data;

import helpers.StringBuilderUtil;
import helpers.UrlUtil;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import no.priteria.routeplanner.common.R;
import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.common.util.MetaUtil;
import no.priteria.routeplanner.model.DefaultValues;
import no.priteria.routeplanner.model.GeometryResult;
import no.priteria.routeplanner.model.Trip;
import no.priteria.routeplanner.model.TripPoint;

import org.xml.sax.SAXException;

/**
 * Factory class for parsing XML-data into model objects.
 * 
 */
public class DataParser {

 private static final String USE_TIME_AS_ARRIVAL_TIME = "2";
	private static final String USE_TIME_AS_DEPARTURE_TIME = "1";

	private static final String TAG = DataParser.class.getSimpleName();
	
	/**
	 * The service, icon and inverted icon base URLs are each built once from metaUrl plus a path
	 * string resource, and are then fixed for the parser's lifetime.
	 */
	private String serviceUrl;
	private String iconUrl;
	private String inverseIconUrl;
	private String userAgent;

	public DataParser(final Context context, final String metaUrl) {
		this.serviceUrl = UrlUtil.builderFor(metaUrl).append(context.getString(R.string.path_service)).toString();
		this.iconUrl = UrlUtil.builderFor(metaUrl).append(context.getString(R.string.path_icons)).toString();
		this.inverseIconUrl = UrlUtil.builderFor(metaUrl).append(context.getString(R.string.path_icons_inverted)).toString();
		this.userAgent = MetaUtil.getUserAgent(context);
	}
	
	/**
	 * A malformed string fails here with MalformedURLException, which is an IOException.
	 * openConnection does not connect yet, so the User-Agent header can still be added; request
	 * properties must be set before the stream is read.
	 */
	private URLConnection connectionFor(final String urlString) throws IOException {
		final URL url = new URL(urlString);
		final URLConnection connection = url.openConnection();
		connection.addRequestProperty("User-Agent", userAgent);
		return connection;
	}

	/**
	 * Does nothing; every URL builder still calls it just before opening the connection.
	 */
	private void logDebug(final String url) {
		// No debug logging
	}
	
	/**
	 * The arguments arrive as (y, x) but the query sends x first, and the search radius is fixed
	 * at 2500.
	 */
	private InputStream getClosestStopXml(double y, double x)
			throws IOException {
		String url = serviceUrl + "v1NearestStopsXML?x=" + x + "&y=" + y + "&MaxDist=2500";
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getDefaultValuesXML()
			throws IOException {
		String url = StringBuilderUtil.appendAll(new StringBuilder(), serviceUrl, "v1defaultvaluesXML");
		logDebug(url);
		return inputStreamFor(url);
	}

	/**
	 * Returns the connection rather than its stream so parseDepartures can read the response Date
	 * header. The stop id is URL-encoded; date and time come from DataManagerUtil.
	 */
	private URLConnection getDeparturesXml(final String id, final Calendar departureDate, final List<String> lines, final boolean preferArrivalTime)
			throws IOException {
		String url = serviceUrl + "v1DepartureSearchXML?from=" + URLEncoder.encode(id, "UTF-8")
				+ "&date=" + DataManagerUtil.getDateString(departureDate) + "&time="
				+ DataManagerUtil.getTimeString(departureDate.get(Calendar.HOUR_OF_DAY), departureDate.get(Calendar.MINUTE))
				+ "&realtime=1";
		// When preferArrivalTime is true, &now=1 is appended.
		if (preferArrivalTime) {
			url = StringBuilderUtil.withSuffix(url, "&now=1");
		}
		
		// lines must not be null. Line codes are joined with commas, so ["3", "5"] adds
		// "&linjer=3,5"; an empty list adds no line filter.
		if (!lines.isEmpty()) {
			StringBuilder sb = StringBuilderUtil.builderWith(url, "&linjer=");
			sb.append(TextUtils.join(",", lines));
			url = sb.toString();
		}
			
		// booking=1 is always the last parameter.
		url = StringBuilderUtil.withSuffix(url, "&booking=1");
		logDebug(url);
		return connectionFor(url);
	}

	private InputStream getGlobalNotificationsXml() throws IOException {
		String url = serviceUrl + "v1notesxml?lang=" + Locale.getDefault().getLanguage();
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getLinesXML() throws IOException {
		String url = StringBuilderUtil.appendAll(new StringBuilder(), serviceUrl, "v1LineXML");
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getLocationFromIdXml(String id) throws IOException {
		String url = serviceUrl + "v1PointStageXML?id=" + URLEncoder.encode(id, "UTF-8");
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getLocationFromNameXml(String name) throws IOException {
		String url = serviceUrl + "v1PointXML?name=" + URLEncoder.encode(name, "UTF-8");
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getLocationXml(final double y, final double x) throws IOException {
		String url = serviceUrl + "v1PointXML?x=" + x + "&y=" + y;
		logDebug(url);
		return inputStreamFor(url);
	}

	/**
	 * Each trip point with a non-null realtime id adds "updateid=<id>&". Ids A and B give
	 * "v1RealtimeUpdateXML?updateid=A&updateid=B&", and with none the URL ends at "?".
	 */
	private InputStream getRealTimeUpdateXml(Trip trip) throws IOException {
		StringBuilder urlBuilder = new StringBuilder(serviceUrl);
		urlBuilder.append("v1RealtimeUpdateXML?");
		for (TripPoint tripPoint : trip.getTripPointList()) {
			if (tripPoint.getRealtimeId() != null) {
				urlBuilder.append("updateid=").append(tripPoint.getRealtimeId()).append("&");
			}
		}
		logDebug(urlBuilder.toString());
		return inputStreamFor(urlBuilder.toString());
	}

	private InputStream getRouteDetailsXml(String id) throws IOException {
		String url = serviceUrl + "v1TripXMl?trip=" + URLEncoder.encode(id, "UTF-8") + "&booking=1";
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getStopByIdXml(final String id) throws IOException {
		String url = serviceUrl + "v1PointStageXML?id="+ URLEncoder.encode(id, "UTF-8");
		logDebug(url);
		return inputStreamFor(url);
	}
	
	/**
	 * The result count is fixed at 30, and type is 1 when only stops are wanted, otherwise 0.
	 */
	private InputStream getStopsByQueryXml(final String searchQuery, final boolean stopsOnly)
			throws IOException {
		String url = serviceUrl + "v2LocationXML?cnt=30&filter=" + URLEncoder.encode(searchQuery, "UTF-8");
		
		StringBuilder sb = StringBuilderUtil.builderWith(url, "&type=");
		sb.append(stopsOnly ? "1" : "0");
		url = sb.toString();
		
		logDebug(url);
		return inputStreamFor(url);
	}

	private InputStream getStopsFromNameXml(final String stop) throws IOException {
		String url = serviceUrl + "v1PointStageXML?name=" + URLEncoder.encode(stop, "UTF-8");
		logDebug(url);
		return inputStreamFor(url);
	}

	/**
	 * Requests at most 200 entries inside the box spanned by x1..x2 and y1..y2.
	 */
	private InputStream getStopsInAreaXml(double y1, double y2, double x1, double x2)
			throws IOException {
				String url = serviceUrl + "v1AreaXML?max=200&x1=" + x1 + "&x2=" + x2
				+ "&y1=" + y1 + "&y2=" + y2;
				logDebug(url);
		return inputStreamFor(url);
	}

	/**
	 * Joins one geometryId parameter per id, putting "&" only between them. Spaces then become "+"
	 * and double quotes "%22", so ["a b", "c"] gives "geometryId=a+b&geometryId=c". String.valueOf
	 * turns a null id into "null".
	 */
	private InputStream getTripGeometryXML(final List<String> tripGeometryIds) throws IOException {
		final StringBuilder idBuilder = new StringBuilder();
		boolean first = true;
		for (final String id : tripGeometryIds) {
			if (!first) {
				idBuilder.append("&");
			} else {
				first = false;
			}
			idBuilder.append("geometryId=");
			idBuilder.append(String.valueOf(id));
		}
		String url = serviceUrl + "v1GeometryXML?" + idBuilder.toString().replace(' ', '+').replace("\"", "%22");
		logDebug(url);
		return inputStreamFor(url);
	}

	/**
	 * direction is 1 for outbound and 2 otherwise, and lang is the default locale's language.
	 * parameters is appended verbatim and unencoded.
	 */
	private InputStream getTripsXml(String originCode, String destCode, final boolean outbound, final boolean now, final String date, final String time, String parameters) throws IOException {
		String url = serviceUrl + "v1SearchXML?from=" + URLEncoder.encode(originCode, "UTF-8")
			+ "&to=" + URLEncoder.encode(destCode, "UTF-8")
			+ "&direction=" + (outbound ? "1" : "2")
			+ "&lang=" + Locale.getDefault().getLanguage()
			+ "&realtime=1&booking=1" + parameters;
		// With now set, date and time are not sent; otherwise both are URL-encoded and appended.
		if (now) {
			url = StringBuilderUtil.withSuffix(url, "&now=1");
		} else {
			url = StringBuilderUtil.builderWith(url, "&date=").append(URLEncoder.encode(date, "UTF-8"))
					.append("&time=").append(URLEncoder.encode(time, "UTF-8")).toString();
		}
			
		logDebug(url);
		return inputStreamFor(url);
	}

	public StationGroupHandler parseClosestStations(double y, double x)
			throws IOException, SAXException {
		// This handler is built with true, while the stop-name and area searches below pass false.
		final StationGroupHandler closestStopsHandler = new StationGroupHandler(true);
		Xml.parse(getClosestStopXml(y, x), Xml.Encoding.UTF_8, closestStopsHandler);
		return closestStopsHandler;
	}

	public DefaultValues parseDefaultValues() throws IOException, SAXException {
		final DefaultValuesHandler handler = new DefaultValuesHandler(iconUrl);
		Xml.parse(getDefaultValuesXML(), Xml.Encoding.UTF_8, handler);
		// Returns null if the response had no result element, because the handler only creates
		// DefaultValues there.
		return handler.getDefaultValues();
	}

	public DepartureHandler parseDepartures(final String stopId, final Calendar departureDate, final List<String> lines, final boolean preferArrivalTime)
			throws IOException, SAXException {
		final URLConnection conn = getDeparturesXml(stopId, departureDate, lines, preferArrivalTime);
		// Getting the stream connects, so the header is available on the next line. getDate
		// returns 0 when the server sent no Date, which gives the epoch.
		final InputStream is = conn.getInputStream();
		final Date serverDate = new Date(conn.getDate());
		final DepartureHandler departureHandler = new DepartureHandler(inverseIconUrl, serverDate);
		Xml.parse(is, Xml.Encoding.UTF_8, departureHandler);
		return departureHandler;
	}

	public GlobalNotificationsHandler parseGlobalNotifications() throws IOException, SAXException {
		final GlobalNotificationsHandler handler = new GlobalNotificationsHandler();
		Xml.parse(getGlobalNotificationsXml(), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public LinesHandler parseLines() throws IOException, SAXException {
		final LinesHandler handler = new LinesHandler();
		Xml.parse(getLinesXML(), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	/**
	 * Polls the server for an address at the given (x, y)
	 * coordinates.
	 * 
	 * @param y The latitude
	 * @param x The longitude
	 * @return An AddressHandler object that can be queried to get the results
	 *         of the query
	 * @throws IOException
	 * @throws SAXException
	 */
	public AddressHandler parseLocation(final double y, final double x)
			throws IOException, SAXException {
		AddressHandler handler = new AddressHandler();
		Xml.parse(getLocationXml(y, x), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public AddressHandler parseLocationFromId(String id) throws IOException,
			SAXException {
		AddressHandler handler = new AddressHandler();
		Xml.parse(getLocationFromIdXml(id), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public AddressHandler parseLocationFromName(String name) throws IOException,
			SAXException {
		AddressHandler handler = new AddressHandler();
		Xml.parse(getLocationFromNameXml(name), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public RealTimeDataHandler parseRealTimeData(Trip trip) throws IOException, SAXException {
		// The handler receives the same Trip whose realtime ids were put in the request.
		RealTimeDataHandler handler = new RealTimeDataHandler(trip);
		Xml.parse(getRealTimeUpdateXml(trip), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public RouteDetailsHandler parseRouteDetails(String id) throws IOException, SAXException {
		RouteDetailsHandler handler = new RouteDetailsHandler(iconUrl, inverseIconUrl);
		Xml.parse(getRouteDetailsXml(id), Xml.Encoding.UTF_8, handler);
		return handler;	
	}

	public StationHandler parseStationsById(String id) throws IOException, SAXException {
		StationHandler handler = new StationHandler();
		Xml.parse(getStopByIdXml(id), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	/**
	 * Sends the same request as parseStopsFromName but reads it with a StationHandler instead of a
	 * StationGroupHandler.
	 */
	public StationHandler parseStationsFromName(String name) throws IOException, SAXException {
		StationHandler handler = new StationHandler();
		Xml.parse(getStopsFromNameXml(name), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public StationSearchHandler parseStopsByQuery(final String searchQuery, final boolean stopsOnly)
			throws IOException, SAXException {
		final StationSearchHandler handler = new StationSearchHandler();
		Xml.parse(getStopsByQueryXml(searchQuery, stopsOnly), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public StationGroupHandler parseStopsFromName(String stop) throws IOException, SAXException {
		final StationGroupHandler handler = new StationGroupHandler(false);
		Xml.parse(getStopsFromNameXml(stop), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public StationGroupHandler parseStopsInArea(final double y1, final double y2, final double x1, final double x2) throws IOException, SAXException {
		final StationGroupHandler handler = new StationGroupHandler(false);
		Xml.parse(getStopsInAreaXml(y1, y2, x1, x2), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	public GeometryResult parseTripGeometry(final List<String> tripGeometryIds) throws IOException, SAXException {
		final GeometryHandler handler = new GeometryHandler();
		Xml.parse(getTripGeometryXML(tripGeometryIds), Xml.Encoding.UTF_8, handler);
		// The result object is created in the handler's startDocument, so it exists even when no
		// geometry is returned.
		return handler.getTripGeometry();
	}

	public TripHandler parseTrips(String originCode, String destCode, final boolean outbound, String date, String time, String parameters,
			final boolean arrivalTime) throws IOException, SAXException {
		final TripHandler handler = new TripHandler(iconUrl, inverseIconUrl);
		// arrivalTime is passed as getTripsXml's now flag, so true sends &now=1 and leaves date
		// and time out.
		Xml.parse(getTripsXml(originCode, destCode, outbound, arrivalTime, date, time, parameters), Xml.Encoding.UTF_8, handler);
		return handler;
	}

	private InputStream inputStreamFor(final String url)
			throws IOException {
		// Connecting happens in getInputStream, so network and HTTP failures show up as
		// IOException from this call.
		return connectionFor(url).getInputStream();
	}
}
