/*
 * Result event for a warranty lookup. It carries the WarrantyRepresentation, the item code, a flag
 * for whether the warranty price is a percentage, and an optional sequence number. Which of the
 * last two is meaningful depends on which constructor built the event.
 */
package com.norvimex.bridge.pos.findWarrantiesItem.events;

import com.norvimex.bridge.bcore.business.representations.WarrantyRepresentation;
import com.norvimex.bridge.mvp.Event;

public class FindWarrantiesItemSuccessfulEvent extends Event {

    private WarrantyRepresentation representation;
    private String itemCode;
    private boolean warrantyPriceAsPercentage;
    private Integer sequenceNumber;

    /**
     * Takes the sequence number but always sets the percentage flag to false. For example, new
     * FindWarrantiesItemSuccessfulEvent(rep, "A1", 3) yields isWarrantyPriceAsPercentage() ==
     * false and getSequenceNumber() == 3.
     */
    public FindWarrantiesItemSuccessfulEvent(WarrantyRepresentation representation, String itemCode, Integer seqNumber) {
        super();
        this.representation = representation;
        this.itemCode = itemCode;
        this.warrantyPriceAsPercentage = false;
        this.sequenceNumber = seqNumber;
    }

    /**
     * Takes the percentage flag but never sets the sequence number, so getSequenceNumber() returns
     * null for events built this way.
     */
    public FindWarrantiesItemSuccessfulEvent(WarrantyRepresentation representation, String itemCode, boolean percentage) {
        super();
        this.representation = representation;
        this.itemCode = itemCode;
        this.warrantyPriceAsPercentage = percentage;
    }

    public WarrantyRepresentation getRepresentation() {
        return representation;
    }

    public String getItemCode() {
        return itemCode;
    }

    public boolean isWarrantyPriceAsPercentage() {
        return warrantyPriceAsPercentage;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }
}
