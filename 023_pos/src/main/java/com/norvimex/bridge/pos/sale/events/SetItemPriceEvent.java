package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * <p>Add an item of price to transaction.</p>
 */ 
public class SetItemPriceEvent extends Event {

	private String price;

	/**
	 * The price stays as a raw string and is not parsed here.
	 */
	public SetItemPriceEvent(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
