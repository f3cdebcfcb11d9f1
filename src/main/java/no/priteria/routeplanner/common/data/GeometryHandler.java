/*
 * Parses a geometry response into a GeometryResult that maps geometry ids to coordinate lists.
 * Each outer i element carries a geometryid. Its nested geometry element's i children carry y and
 * x values, which are collected as LatLng points. When the outer i closes, a non-empty list is
 * stored under that id. The inGeometry flag is what tells the two kinds of i element apart.
 */
package no.priteria.routeplanner.common.data;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.common.util.DataManagerUtil;
import no.priteria.routeplanner.model.GeometryResult;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GeometryHandler extends DefaultHandler {

	private List<LatLng> currentCoordinates;
	
	private String currentId;
	
	private GeometryResult geometryResult;
	
	/**
	 * True between geometry's start and end tags, so closing point elements do not end the outer
	 * item.
	 */
	private boolean inGeometry = false;

	public GeometryHandler() {
	}

	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException {
		super.endElement(uri, localName, name);
	
		if ("i".equalsIgnoreCase(localName) && !inGeometry) {
			// Empty or missing point lists are not stored, so an id with no usable points is
			// absent from the result.
			if (currentCoordinates != null && !currentCoordinates.isEmpty()) {
				geometryResult.addPointList(currentId, currentCoordinates);
				currentCoordinates = null;
			}
		}
		if ("geometry".equalsIgnoreCase(localName)) {
			inGeometry = false;
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);

		if ("i".equalsIgnoreCase(localName)) {
			if (inGeometry) {
				double y = DataManagerUtil.getDegrees(attributes.getValue("y"));
				double x = DataManagerUtil.getDegrees(attributes.getValue("x"));
				
				// A point is dropped when either coordinate is zero.
				if (y != 0 && x != 0) {
					currentCoordinates.add(new LatLng(y, x));
				}
			} else {
				// Throws if geometryid is missing; &quot; is restored to a double quote so ids
				// match those sent in the request.
				currentId = attributes.getValue("geometryid").replace("&quot;", "\"");
			}
		} else if ("geometry".equalsIgnoreCase(localName)) {
			currentCoordinates = new ArrayList<LatLng>();
			inGeometry = true;
		}
	}

	public GeometryResult getTripGeometry() {
		return geometryResult;
	}

	@Override
	public void startDocument() {
		// A new result is created for every document, so a handler reused for another parse does
		// not carry over earlier ids.
		geometryResult = new GeometryResult();
	}
}
