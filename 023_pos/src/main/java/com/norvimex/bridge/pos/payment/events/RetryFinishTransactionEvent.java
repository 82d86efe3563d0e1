/*
 * Asks for the finish-transaction step to be retried and records whether a fiscal invoice was
 * already issued. The no-argument constructor delegates with false, and both constructors
 * overwrite the field's initial false.
 */
package com.norvimex.bridge.pos.payment.events;

import com.norvimex.bridge.mvp.Event;

public class RetryFinishTransactionEvent extends Event {

    private boolean fiscalInvoiceIssued = false;

    public RetryFinishTransactionEvent(boolean fiscalInvoiceIssued) {
        this.fiscalInvoiceIssued = fiscalInvoiceIssued;
    }

    public RetryFinishTransactionEvent() {
        this(false);
    }

    public boolean isFiscalInvoiceIssued() {
        return fiscalInvoiceIssued;
    }
}
