/*
 * Typed view of the event raised while a transaction is finishing. It reads the transaction, a
 * list of additional receipts and a fiscal-printing flag from the shared context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions.events;

import com.norvimex.bridge.bcore.business.operations.events.BridgeCoreOperationEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

import java.util.List;

public class FinishingTransactionEvent extends BridgeCoreOperationEvent {
    public FinishingTransactionEvent(Context context) {
        super(context);
    }

    public Transaction getTransaction() {
        return (Transaction) getContext().get("transaction");
    }

    public List getAdditionalReceipts() {
        return (List) getContext().get("additionalReceipts");
    }

    public boolean isInvoiceAlreadyPrinted() {
        // The context key, fiscalDocumentAlreadyPrinted, differs from this method's name.
        return getContext().getBool("fiscalDocumentAlreadyPrinted", false);
    }
}
