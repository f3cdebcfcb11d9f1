/*
 * Parses a flat station list from SAX, turning each item element into a Station. Zone elements add
 * zone numbers to the station most recently opened. The platform and stopnr attributes are kept in
 * side maps keyed by Station, and getStations uses them to give each station a display mark before
 * returning the list. parseStation is public and static and reads no handler state.
 */
package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.Station;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StationHandler extends DefaultHandler {
	private Map<Station,String> platforms;
	private Map<Station,String> stopnrs;
	private Station currentStation;
	private List<Station> stations;

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);
		if ("i".equalsIgnoreCase(localName)) {
			// The station is appended when its item closes, so any zone children read in between
			// are already on it.
			stations.add(currentStation);
		}

	}

	public List<Station> getStations() {
		// Mark setup runs on every call, but it empties stopnrs, so later calls return early and
		// leave the marks as they are.
		setupStationsMarks();
		return stations;
	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		stations = new ArrayList<Station>();
		stopnrs = new HashMap<Station, String>();
		platforms = new HashMap<Station, String>();
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("i".equalsIgnoreCase(localName)) {
			currentStation = parseStation(attributes);
			String platform = attributes.getValue("platform");
			if(platform != null){
				platforms.put(currentStation, platform);
			}
			String stopnr = attributes.getValue("stopnr");
			if(stopnr != null){
				stopnrs.put(currentStation, stopnr);
			}
		} else if ("zone".equalsIgnoreCase(localName)) {
			// v must parse as an integer, and an item must already have opened a station.
			currentStation.addZone(Integer.parseInt(attributes.getValue("v")));
		}

	}

	public static Station parseStation(Attributes attributes) {
		String name = attributes.getValue("n");
		String id = attributes.getValue("v");
		LatLng coordinates = DataManagerUtil.getCoordinates(attributes);
		String line = attributes.getValue("l");
		String lineRef = attributes.getValue("lineref");
		String status = attributes.getValue("st");
		String transportName = attributes.getValue("tn");
		// d is required; Integer.parseInt throws NumberFormatException if it is missing or not
		// numeric.
		Integer distance = Integer.parseInt(attributes.getValue("d"));
		Station station = new Station(id, name, coordinates, distance, line,
				lineRef, transportName, status);
		
		return station;
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);

	}
	
	// Marks are only set when every station has its own distinct stop number
	private void setupStationsMarks(){
		if(stopnrs.isEmpty()){
			return;
		}
		Set<String> uniqueStopNumbers = new HashSet<String>();
		Iterator<Station> iterator = stopnrs.keySet().iterator();
		while(iterator.hasNext()){
			uniqueStopNumbers.add(stopnrs.get(iterator.next()));
		}
		
		
		// Example: three stations with stop numbers 1, 2, 1 give two unique numbers for three
		// entries, so nothing is marked; with 1, 2, 3 every station gets a mark.
		boolean sameAmountOfStopNumbers = 
				stations.size() == stopnrs.size();
		boolean everyStopHasUniqueStoopNumber = uniqueStopNumbers.size() == stopnrs.size();
		
		if (sameAmountOfStopNumbers && everyStopHasUniqueStoopNumber) {
			for (Station station : stations) {
				// A platform takes precedence over the stop number, and "0" is used when neither
				// is stored for this station.
				String mark = platforms.get(station);
				if (mark == null) {
					mark = stopnrs.get(station);
				}
				if (mark == null) {
					mark = "0";
				}
				station.setStationMark(mark);
			}
		}
		
		// Only stopnrs is cleared; platforms keep their entries.
		stopnrs.clear();
	}


}
