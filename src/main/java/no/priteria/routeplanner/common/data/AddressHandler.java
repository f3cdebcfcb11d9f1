package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Station;

/**
 * Parses the places of a v1PointXML / v1PointStageXML answer (by coordinates, id or name); each
 * "i" element is one place.
 */
public class AddressHandler extends DefaultHandler {
	private List<Station> stations = new ArrayList<Station>();

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		stations = new ArrayList<Station>();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("i".equalsIgnoreCase(localName)) {
			String distanceValue = attributes.getValue("d");
			if (distanceValue != null && distanceValue.matches("-?\\d+")) {
				stations.add(StationHandler.parseStation(attributes));
			} else {
				// Addresses may come without a distance.
				LatLng coordinates = attributes.getValue("x") != null && attributes.getValue("y") != null
						? DataManagerUtil.getCoordinates(attributes) : null;
				stations.add(new Station(attributes.getValue("v"), attributes.getValue("n"), coordinates, null));
			}
		}
	}

	public List<Station> getStations() {
		return stations;
	}
}
