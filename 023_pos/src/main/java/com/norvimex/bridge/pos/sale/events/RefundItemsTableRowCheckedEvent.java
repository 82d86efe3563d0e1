/*
 * Event carrying one ItemTicketData, kept by reference from the constructor and returned by the
 * only getter; nothing replaces it afterwards.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

public class RefundItemsTableRowCheckedEvent extends Event {

    private ItemTicketData item;

	public RefundItemsTableRowCheckedEvent(ItemTicketData item) {
		this.item = item;
	}
    
    public ItemTicketData getItem(){
        return item;
    }
}
