package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Using this event to be see the discounts for a item.   
 */ 
public class ShowItemDiscountEvent extends Event {

	private int type;
	private ItemTicketData item;
	
	/**
	 * Constructor of this event. 
	 * @param type
	 * @param item
	 */
	public ShowItemDiscountEvent (int type, ItemTicketData item) {
		this.type = type;
		this.item = item;
	}

	/**
	 * Gets of type.
	 * @return
	 */
	public int getType() {
		return type;
	}

	/**
	 * Gets the item 
	 * @return
	 */
	public ItemTicketData getItem() {
		return item;
	}
}
