package no.priteria.routeplanner.model;

import java.io.Serializable;

/**
 * A notice text with its type, "note" or "situation" (a deviation).
 */
public class Note implements Serializable {

	private final String text;
	private final String type;

	public Note(String text, String type) {
		this.text = text;
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public String getType() {
		return type;
	}
}
