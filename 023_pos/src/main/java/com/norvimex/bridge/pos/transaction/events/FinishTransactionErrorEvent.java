/*
 * Error event extending ErrorOccurredEvent with a fiscalInvoiceIssued flag that defaults to false.
 */
package com.norvimex.bridge.pos.transaction.events;

import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.error.events.ErrorOccurredEvent;

public class FinishTransactionErrorEvent extends ErrorOccurredEvent {

    private boolean fiscalInvoiceIssued = false;

    public FinishTransactionErrorEvent(Exception exception) {
        super(exception);
    }

    public FinishTransactionErrorEvent(Exception exception, boolean fgFiscalInvoiceIssued) {
        this(exception);
        // Only this constructor sets the flag; the popup-callback constructor leaves it false, so
        // that path cannot report an issued invoice.
        this.fiscalInvoiceIssued = fgFiscalInvoiceIssued;
    }

    public FinishTransactionErrorEvent(Exception exception, PopupCallback onPopupShownCallback, PopupCallback onPopupHiddenCallback) {
        super(exception, onPopupShownCallback, onPopupHiddenCallback);
    }

    public boolean isFiscalInvoiceIssued() {
        return fiscalInvoiceIssued;
    }
}
