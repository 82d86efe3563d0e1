/*
 * Carries the chosen cancel reason as a code and its text; both are set once in the constructor,
 * have no setters, and may be null since nothing checks them.
 */
package com.norvimex.bridge.pos.sale.events;

import com.norvimex.bridge.mvp.Event;

/**
 * The operator chose the reason to cancel the transaction.
 */
public class ReasonCancelTransactionConfirmedEvent extends Event {

    private String reasonCode;
    private String reasonText;

    public ReasonCancelTransactionConfirmedEvent(String reasonCode, String reasonText) {
        this.reasonCode = reasonCode;
        this.reasonText = reasonText;
    }

    public String getReasonCode() {
        return reasonCode;
    }

    public String getReasonText() {
        return reasonText;
    }
}
