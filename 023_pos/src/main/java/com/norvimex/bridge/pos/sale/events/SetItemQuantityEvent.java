package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Add an item of quantity to transaction.</p>
 */ 
public class SetItemQuantityEvent extends Event {

	private String quantity;

	/**
	 * The quantity stays as a raw string and is not parsed here.
	 */
	public SetItemQuantityEvent(String quantity) {
		this.quantity = quantity;
	}

	public String getQuantity() {
		return quantity;
	}
}
