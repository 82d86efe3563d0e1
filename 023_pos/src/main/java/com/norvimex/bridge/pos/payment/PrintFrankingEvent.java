/*
 * Event carrying the franking text to print; the text is fixed when the event is built.
 */
package com.norvimex.bridge.pos.payment;

import com.norvimex.bridge.mvp.Event;

public class PrintFrankingEvent extends Event {

	private final String text;
	
	public PrintFrankingEvent(String text) {
		this.text = text;
	}
	
	public String getText() {
		return text;
	}
	
}
