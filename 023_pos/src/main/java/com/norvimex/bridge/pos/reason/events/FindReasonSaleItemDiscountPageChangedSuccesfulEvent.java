/*
 * Wraps one ReasonsRepresentation for the item-discount reasons page-changed result. Unlike the
 * sale-cancel events, it has a setter, so a handler can replace the representation after the event
 * is built.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindReasonSaleItemDiscountPageChangedSuccesfulEvent extends Event {
    private ReasonsRepresentation representation;

    public FindReasonSaleItemDiscountPageChangedSuccesfulEvent(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    public void setRepresentation(ReasonsRepresentation representation) {
        this.representation = representation;
    }
}
