package com.norvimex.bridge.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

/**
 * A serialized unit code given in the selection screen is wrong; title and text of the message to
 * show.
 */
public class SelectionSerializedUnitCodeErrorEvent extends Event {

	/**
	 * Title of the message; the getter keeps the same spelling, getTittle.
	 */
	private String tittle;
	private String message;

	public SelectionSerializedUnitCodeErrorEvent(String tittle, String message) {
		this.tittle = tittle;
		this.message = message;
	}

	public String getTittle() {
		return tittle;
	}

	public String getMessage() {
		return message;
	}
}
