/*
 * Carries the pending item discount, the same sequence, type and value as the found-reasons event,
 * together with the chosen reason code and text; values are fixed at construction.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The operator chose the reason of an item discount: the item line, the discount and the reason.
 */
public class ReasonSaleItemDiscountConfirmedEvent extends Event {

    private Integer sequenceNumber;
    private Integer type;
    private String value;
    private String reasonCode;
    private String reasonText;

    /**
     * The three String parameters value, reasonCode and reasonText sit in a row, so passing them
     * in the wrong order still compiles.
     */
    public ReasonSaleItemDiscountConfirmedEvent(Integer sequenceNumber, Integer type, String value,
            String reasonCode, String reasonText) {
        this.sequenceNumber = sequenceNumber;
        this.type = type;
        this.value = value;
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
    }

    public Integer getSequenceNumber() {
        return sequenceNumber;
    }

    public Integer getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonText() {
        return reasonText;
    }
}
