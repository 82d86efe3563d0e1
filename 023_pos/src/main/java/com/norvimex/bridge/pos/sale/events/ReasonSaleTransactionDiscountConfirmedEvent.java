/*
 * Carries the transaction discount type and value with the chosen reason code and text; the same
 * type and value as the found-reasons event, with no item sequence.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The operator chose the reason of a transaction discount: the discount and the reason.
 */
public class ReasonSaleTransactionDiscountConfirmedEvent extends Event {

    private Integer type;
    private String value;
    private String reasonCode;
    private String reasonText;

    /**
     * value, reasonCode and reasonText are adjacent Strings, so a call with two of them swapped
     * still compiles.
     */
    public ReasonSaleTransactionDiscountConfirmedEvent(Integer type, String value, String reasonCode,
            String reasonText) {
        this.type = type;
        this.value = value;
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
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
