/*
 * Subclass of FindItemsSuccessfulEvent for related-item results. Its distinct type lets handlers
 * tell it apart from plain search results.
 */
package com.norvimex.bridge.pos.finditems.events;

import com.norvimex.bridge.bcore.business.representations.FindItemsRepresentation;

public class FindRelatedItemsSuccessfulEvent extends FindItemsSuccessfulEvent {

    public FindRelatedItemsSuccessfulEvent(FindItemsRepresentation representation) {
        super(representation);
    }

}
