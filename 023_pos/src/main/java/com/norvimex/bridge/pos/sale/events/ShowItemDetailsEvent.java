package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemData;
import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Event to show the details for an item.
 */
public class ShowItemDetailsEvent extends Event {

	private ItemTicketData item;
	
	private ItemData itemDetail;
	
	private String commonURL;

	/**
	 * Constructor of this event.
	 */
	public ShowItemDetailsEvent(ItemTicketData item) {
		this.item = item;
	}
	
	/**
	 * Construtor para show item details de images
	 * @param commonURL 
	 * @param item
	 */
	public ShowItemDetailsEvent(String commonURL, ItemData item) {
		this.commonURL = commonURL;
		this.itemDetail = item;
	}

	/**
	 * Gets the item.
	 * 
	 * @return
	 */
	public ItemTicketData getItem() {
		return item;
	}

	/**
	 * Gets itemDetails.
	 * @return
	 */
	public ItemData getItemDetail() {
		return itemDetail;
	}
	
	/**
	 * Get commonUrl.
	 * @return
	 */
	public String getCommonURL(){
		return this.commonURL;
	}
}
