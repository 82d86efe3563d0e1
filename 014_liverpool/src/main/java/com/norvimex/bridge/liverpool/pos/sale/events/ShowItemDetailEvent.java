/*
 * Event that wraps a single FindItemsRepresentation, set by the constructor and only readable
 * afterwards.
 */
package com.norvimex.bridge.liverpool.pos.sale.events;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowItemDetailEvent extends Event {

    /**
     * Package-private and not final, so code in this package could still reassign it directly.
     */
    FindItemsRepresentation itemFounded;

    public ShowItemDetailEvent(FindItemsRepresentation itemFounded) {
        this.itemFounded = itemFounded;
    }

    public FindItemsRepresentation getItemFounded() {
        return itemFounded;
    }
}
