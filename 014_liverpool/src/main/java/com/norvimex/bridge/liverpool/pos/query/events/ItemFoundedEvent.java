/*
 * Event carrying one FindItemsRepresentation passed at construction; with package access and no
 * setter, only same-package code can replace it.
 */
package com.norvimex.bridge.liverpool.pos.query.events;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ItemFoundedEvent extends Event{

    FindItemsRepresentation  itemFounded;

    public ItemFoundedEvent(FindItemsRepresentation itemFounded) {
        this.itemFounded = itemFounded;
    }

    public FindItemsRepresentation getItemFounded(){
        return this.itemFounded;
    }
}
