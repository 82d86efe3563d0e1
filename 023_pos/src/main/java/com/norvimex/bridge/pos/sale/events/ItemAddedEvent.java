package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * <p>Item added.</p>
 */ 
public class ItemAddedEvent extends Event {

	private ItemTicketData itemTicketData;

	/**
	 * Constructor of this event. 
	 * @param itemTicketData
	 */
	public ItemAddedEvent(ItemTicketData itemTicketData) {
		super();
		this.itemTicketData = itemTicketData;
	}

	/**
	 * Constructor of this event, the items data might come from another event. 
	 */
	public ItemAddedEvent() {
        this(null);
	}

	/**
	 * Gets  the ItemTicketData.
	 * @return
	 */
	public ItemTicketData getItemTicketData() {
		return itemTicketData;
	}
}
