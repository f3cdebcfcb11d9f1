/*
 * Collects one Note per i element of the global notifications XML, taking the text from d and the
 * type from st. The list is created in startDocument. When it is still empty at endDocument it
 * becomes null, so callers see null rather than an empty list when there are no notifications, and
 * also before any parse.
 */
package no.priteria.routeplanner.common.data;

import java.util.ArrayList;
import java.util.List;

import no.priteria.routeplanner.model.Note;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GlobalNotificationsHandler extends DefaultHandler {
	
	private List<Note> notifications;

	private Note createNote(final Attributes attributes) {
		final String noteText = attributes.getValue("d");
		final String noteType = attributes.getValue("st");
		
		return new Note(noteText, noteType);
	}

	@Override
	public void endDocument() {
		// no notifications, we can ignore this
		if (notifications != null && notifications.isEmpty()) {
			notifications = null;
		}
	}

	@Override
	public void startElement(final String uri, final String localName, final String name, final Attributes attributes) throws SAXException {
		super.startElement(uri, localName, name, attributes);
		if ("i".equalsIgnoreCase(localName)) {
			// Every i element adds a note regardless of nesting, and missing d or st values are
			// passed on as null.
			notifications.add(createNote(attributes));
		}
	}
	
	public List<Note> getGlobalNotifications() {
		return notifications;
	}

	@Override
	public void startDocument() {
		notifications = new ArrayList<Note>();
	}
	
}
