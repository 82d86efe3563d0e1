/*
 * Carries, with no setters so values stay as constructed, the found reasons together with the item
 * line sequence, discount type and discount value that still await a reason.
 */
package com.norvimex.bridge.pos.reason.events;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * Holds the reasons found for an item discount, with the discount waiting for one of them.
 */
public class FindReasonSaleItemDiscountSuccesfulEvent extends Event {
    private ReasonsRepresentation representation;
    private Integer sequence;
    private Integer type;
    private String value;

    public FindReasonSaleItemDiscountSuccesfulEvent(ReasonsRepresentation representation, Integer sequence,
            Integer type, String value) {
        this.representation = representation;
        this.sequence = sequence;
        this.type = type;
        this.value = value;
    }

    public ReasonsRepresentation getRepresentation() {
        return representation;
    }

    /**
     * The getter is named getSequenceNumber while the field is sequence; both hold the item line
     * sequence passed to the constructor.
     */
    public Integer getSequenceNumber() {
        return sequence;
    }

    public Integer getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
