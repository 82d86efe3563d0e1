package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Using this event to be see the discounts for transaction.
 */
public class ShowTransactionDiscountEvent extends Event {

	private int type;

	/**
	 * Constructor of this event.
	 * 
	 * @param type
	 */
	public ShowTransactionDiscountEvent(int type) {
		this.type = type;
	}

	/**
	 * Gets of type.
	 * 
	 * @return
	 */
	public int getType() {
		return type;
	}

}
