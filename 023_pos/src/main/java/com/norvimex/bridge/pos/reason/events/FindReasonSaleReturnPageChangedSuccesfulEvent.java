/*
 * Wraps one ReasonsRepresentation for the sale-return reasons page-changed result. It has a
 * setter, so the representation can be replaced after construction.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindReasonSaleReturnPageChangedSuccesfulEvent extends Event {
    private ReasonsRepresentation representation;

    public FindReasonSaleReturnPageChangedSuccesfulEvent(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    public void setRepresentation(ReasonsRepresentation representation) {
        this.representation = representation;
    }
}
