/*
 * Event carrying one ItemTicketData, kept by reference from the constructor and exposed through a
 * single getter, with no setter.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.ItemTicketData;
import com.norvimex.bridge.mvp.Event;

/**
 * Event button void item.
 */
public class ShowVoidItemEvent extends Event {

	private ItemTicketData item;
	
    public ShowVoidItemEvent(ItemTicketData item) {
        this.item = item;
    }
    
    public ItemTicketData getItem(){
        return item;
    }
}
