/*
 * Collects station search hits from SAX, turning each item element into a StationGroup made from
 * its name, id and coordinates. endDocument then removes later hits whose name repeats an earlier
 * one. Once parsing ends, getStationGroups returns distinct names in document order.
 */
package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.StationGroup;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class StationSearchHandler extends DefaultHandler {
	private List<StationGroup> stationGroups;

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		stationGroups = new ArrayList<StationGroup>();
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();

		// Keeps the first group with each name and removes later ones through the iterator, which
		// avoids ConcurrentModificationException; names A, B, A leave A, B. A null name also
		// counts, so only the first unnamed group stays.
		Set<String> set = new HashSet<String>();
		for (Iterator<StationGroup> groupIterator = stationGroups.iterator(); groupIterator
				.hasNext();) {
			StationGroup group = (StationGroup) groupIterator.next();
			if (set.contains(group.getName())) {
				groupIterator.remove();
			} else {
				set.add(group.getName());
			}
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("i".equalsIgnoreCase(localName)) {
			String name = attributes.getValue("n");
			String id = attributes.getValue("v");
			LatLng coordinates = DataManagerUtil.getCoordinates(attributes);
			StationGroup newStationGroup = new StationGroup(name, id,
					coordinates);
			stationGroups.add(newStationGroup);
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
	}

	public List<StationGroup> getStationGroups() {
		return stationGroups;
	}

}
