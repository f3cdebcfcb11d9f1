/*
 * Builds a DefaultValues object from the service's default-values XML through SAX callbacks. A
 * result element's attributes become the DefaultValues parameters. Each i element inside
 * traffictypes then becomes a TrafficType whose icon URL is iconUrl followed by the tp attribute.
 * The parseTrafficTypes flag tracks whether the parser is inside traffictypes.
 */
package no.priteria.routeplanner.common.data;

import helpers.StringBuilderUtil;

import java.util.HashMap;
import java.util.Map;

import no.priteria.routeplanner.model.DefaultValues;
import no.priteria.routeplanner.model.TrafficType;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class DefaultValuesHandler extends DefaultHandler {

	private DefaultValues defaultValues;
	private String iconUrl;
	/**
	 * Set when traffictypes opens and cleared when it closes or when a new result starts, so i
	 * elements elsewhere are ignored.
	 */
	private boolean parseTrafficTypes;

	public DefaultValuesHandler(final String iconUrl) {
		this.iconUrl = iconUrl;
	}

	@Override
	public void endElement(final String uri, final String localName, final String name) throws SAXException {
		super.endElement(uri, localName, name);

		if ("traffictypes".equalsIgnoreCase(localName)) {
			parseTrafficTypes = false;
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
			
		if ("result".equalsIgnoreCase(localName)) {
			parseTrafficTypes = false;

			// Attributes are keyed by qualified name, so every attribute of result is passed
			// through without filtering.
			Map<String, String> params = new HashMap<String, String>();
			for (int i = 0; i < attributes.getLength(); ++i) {
				String param = attributes.getQName(i);
				params.put(param, attributes.getValue(param));
			}
			defaultValues = new DefaultValues(params);
		} else if ("traffictypes".equalsIgnoreCase(localName)) {
			parseTrafficTypes = true;
		} else if (parseTrafficTypes && "i".equalsIgnoreCase(localName)) {
			String v = attributes.getValue("v");
			String tp = attributes.getValue("tp");
			// Only the exact lowercase string "true" marks the default type; a missing attribute
			// gives false.
			Boolean isDefault = "true".equals(attributes.getValue("default"));
			// Items lacking v or tp are skipped.
			if (v != null && tp != null) {
				String icon = StringBuilderUtil.appendAll(new StringBuilder(), iconUrl, tp);
				TrafficType trafficType = new TrafficType(v, icon, isDefault);
				defaultValues.addTrafficType(trafficType);
			}
		}
	}

	public DefaultValues getDefaultValues() {
		return defaultValues;
	}

}
