/*
 * Event that carries the FindItemsRepresentation returned by a successful item search.
 * FindRelatedItemsSuccessfulEvent extends it for related-item results.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindItemsSuccessfulEvent extends Event {

    private FindItemsRepresentation representation;

    public FindItemsSuccessfulEvent(FindItemsRepresentation representation) {
        super();
        this.representation = representation;
    }

    public FindItemsRepresentation getRepresentation() {
        return representation;
    }

}
