package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * <p>Intended usage added.</p>
 */ 
public class IntendedUsageAddedEvent extends Event {

	private ItemTicketData item;

	/**
	 * Constructor of this event. 
	 * @param item
	 */
	public IntendedUsageAddedEvent(ItemTicketData item) {
		this.item = item;
	}

	/**
	 * Gets item.
	 * @return
	 */
	public ItemTicketData getItem() {
		return item;
	}
	
	

}
