/*
 * Collects transit lines from a SAX parse, merging every item element that shares a lineref into
 * one Line that gathers each item's destination. The inResult flag, set and cleared by
 * startElement and endElement, limits this to items nested in a result element. startDocument
 * resets the map, and getLines is meant to be read once parsing ends.
 */
package no.priteria.routeplanner.common.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.priteria.routeplanner.model.Line;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class LinesHandler extends DefaultHandler {

	/**
	 * Keyed by the lineref attribute; HashMap accepts a null key, so all items lacking lineref
	 * merge into one Line.
	 */
	private Map<String, Line> lines = new HashMap<String, Line>();

	private boolean inResult;

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (inResult && "result".equalsIgnoreCase(localName)) {
			inResult = false;
		}

	}

	@Override
	public void startDocument() throws SAXException {
		super.startDocument();
		lines = new HashMap<String, Line>();

	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if ("result".equalsIgnoreCase(localName)) {
			inResult = true;
		} else if (inResult && "i".equalsIgnoreCase(localName)) {
			String lineName = attributes.getValue("l");
			String transportName = attributes.getValue("tn");
			String destination = attributes.getValue("nd");
			String lineRef = attributes.getValue("lineref");
			// For a repeated lineref only nd is added; the l and tn of the first item stay on the
			// Line.
			if (lines.containsKey(lineRef)) {
				lines.get(lineRef).addDestination(destination);
			} else {
				Line line = new Line(lineName, lineRef, destination,
						transportName);
				lines.put(lineRef, line);
			}
		}

	}

	public List<Line> getLines() {
		// A new list on each call, in HashMap iteration order rather than document order.
		return new ArrayList<Line>(lines.values());
	}

}
