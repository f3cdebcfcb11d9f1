/*
 * Parses station lists in one of two shapes chosen at construction. With parseStationGroups true,
 * each group element starts a StationGroup, the item elements after it are added to that group,
 * and the group is stored when its element closes. Otherwise items go straight into a flat station
 * list, and group elements are still read but never kept. startDocument creates only the list for
 * the chosen mode, so the other getter returns null.
 */
package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Station;
import no.priteria.routeplanner.model.StationGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StationGroupHandler extends DefaultHandler {
	private List<StationGroup> stationGroups;
	private List<Station> stations;
	private StationGroup currentStationGroup;
	private static final String TAG = "StationGroupHandler";
	private boolean parseStationGroups;

	public StationGroupHandler(boolean parseStationGroups) {
		this.parseStationGroups = parseStationGroups;

	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		// currentStationGroup is not reset here, so it keeps pointing at the last stored group
		// until the next group element starts.
		if (parseStationGroups && currentStationGroup!=null && "group".equalsIgnoreCase(localName)) {
			stationGroups.add(currentStationGroup);
		}
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		if (parseStationGroups) {
			stationGroups = new ArrayList<StationGroup>();
		} else {
			stations = new ArrayList<Station>();
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("group".equalsIgnoreCase(localName)) {
			String name = attributes.getValue("n");
			// d and m must be present integers, since Integer.parseInt throws
			// NumberFormatException otherwise and the parse stops.
			Integer distance = Integer.parseInt(attributes.getValue("d"));
			LatLng coordinates = DataManagerUtil.getCoordinates(attributes);
			Integer mark = Integer.parseInt(attributes.getValue("m"));
			currentStationGroup = new StationGroup(name, coordinates, distance,
					mark);
		}
		if ("i".equalsIgnoreCase(localName)) {
			String id = attributes.getValue("v");
			String name = attributes.getValue("n");
			// Items need a numeric d as well, for the same reason as groups.
			Integer distance = Integer.parseInt(attributes.getValue("d"));
			LatLng coordinates = DataManagerUtil.getCoordinates(attributes);
			String line = attributes.getValue("l");
			String lineRef = attributes.getValue("lineref");
			String status = attributes.getValue("st");
			String transportName = attributes.getValue("tn");
			Station currentStation = new Station(id, name, coordinates,
					distance, line, lineRef, transportName, status);
			// In group mode an item must come after a group element, because it is added to
			// currentStationGroup.
			if (parseStationGroups) {
				currentStationGroup.addStation(currentStation);
			} else {
				stations.add(currentStation);
			}

		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

	}

	/**
	 * Non-null only when built with parseStationGroups true and after startDocument has run.
	 */
	public List<StationGroup> getStationGroups() {
		return stationGroups;
	}

	/**
	 * Non-null only when built with parseStationGroups false and after startDocument has run.
	 */
	public List<Station> getStations() {
		return stations;
	}

}
