package no.priteria.routeplanner.model;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import no.priteria.routeplanner.common.data.TMConstants;
import no.priteria.routeplanner.common.util.DataManagerUtil;

/**
 * Server defaults from v1defaultvaluesXML: the attributes of the result element (date range,
 * base map location and zoom, API access) and the traffic types.
 */
public class DefaultValues implements Serializable {

	private final Map<String, String> attributes;
	private final Map<String, TrafficType> trafficTypes = new LinkedHashMap<String, TrafficType>();
	private final List<String> trafficTypeNames = new ArrayList<String>();

	public DefaultValues(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public void addTrafficType(TrafficType trafficType) {
		trafficTypes.put(trafficType.getName(), trafficType);
		trafficTypeNames.add(trafficType.getName());
	}

	public Map<String, TrafficType> getTrafficTypes() {
		return trafficTypes;
	}

	public List<String> getTrafficTypeNames() {
		return trafficTypeNames;
	}

	public Date getMinDate() {
		return DataManagerUtil.getDate(attributes.get(TMConstants.MIN_DATE));
	}

	public Date getMaxDate() {
		return DataManagerUtil.getDate(attributes.get(TMConstants.MAX_DATE));
	}

	/**
	 * basey is the latitude and basex the longitude; null when either is missing.
	 */
	public LatLng getBaseLocation() {
		Double lat = parseNumber(attributes.get(TMConstants.BASE_Y));
		Double lng = parseNumber(attributes.get(TMConstants.BASE_X));
		if (lat == null || lng == null) {
			return null;
		}
		return new LatLng(lat, lng);
	}

	public Integer getBaseZoom() {
		Double zoom = parseNumber(attributes.get(TMConstants.BASE_ZOOM));
		return zoom == null ? null : zoom.intValue();
	}

	public Boolean canAccessV1Api() {
		String value = attributes.get(TMConstants.CAN_ACCESS_API);
		return value == null ? null : Boolean.parseBoolean(value);
	}

	private static Double parseNumber(String value) {
		if (value == null || value.isEmpty()) {
			return null;
		}
		try {
			// The API writes decimals with a comma, like the coordinates of DataManagerUtil.
			return NumberFormat.getInstance(Locale.FRANCE).parse(value.replace('.', ',')).doubleValue();
		} catch (ParseException e) {
			return null;
		}
	}
}
