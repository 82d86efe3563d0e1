package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Void an item discount.
 */
public class ItemDiscountVoidedEvent extends Event {

	private ItemTicketData item;

	/**
	 * Construtor do evento.
	 * 
	 * @param item
	 */
	public ItemDiscountVoidedEvent(ItemTicketData item) {
		this.item = item;
	}

	public ItemTicketData getItem() {
		return item;
	}
}
