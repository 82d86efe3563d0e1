/*
 * Event carrying only a pump number as a String, fixed at construction because the field is final
 * and has no setter.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

public class FindDispachesEvent extends Event {

	private final String pumpNumber;

	public FindDispachesEvent(String pumpNumber) {
		super();
		this.pumpNumber = pumpNumber;
	}

	public String getPumpNumber() {
		return pumpNumber;
	}

}
