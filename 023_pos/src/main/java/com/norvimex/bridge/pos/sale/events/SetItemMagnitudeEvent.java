package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Add an item of magnitude to transaction.</p>
 */ 
public class SetItemMagnitudeEvent extends Event {

	private String magnitude;

	/**
	 * The magnitude stays as a raw string and is not parsed here.
	 */
	public SetItemMagnitudeEvent(String magnitude) {
		this.magnitude = magnitude;
	}

	public String getMagnitude() {
		return magnitude;
	}
}
