/*
 * Carries the found reasons plus the type and value of the pending transaction discount; there is
 * no setter, so the values stay as constructed.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Holds the reasons found for a transaction discount, with the discount waiting for one of them.
 */
public class FindReasonSaleTransactionDiscountSuccesfulEvent extends Event {
    private ReasonsRepresentation representation;
    /**
     * Boxed Integer, so the type may be null; unlike the item variant there is no line sequence
     * field.
     */
    private Integer type;
    private String value;

    public FindReasonSaleTransactionDiscountSuccesfulEvent(ReasonsRepresentation representation, Integer type,
            String value) {
        this.representation = representation;
        this.type = type;
        this.value = value;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    public Integer getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
