/*
 * Wraps one ReasonsRepresentation for the sale-cancel reasons page-changed result. There is no
 * setter, so the representation is fixed once the constructor stores it.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindReasonSaleCancelPageChangedSuccesfulEvent extends Event {
    private ReasonsRepresentation representation;

    public FindReasonSaleCancelPageChangedSuccesfulEvent(ReasonsRepresentation representation) {
        this.representation = representation;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }
}
