/*
 * Drives a tender adjustment by writing its inputs into the shared context and running named
 * operations that read them. Both payment methods put the tender id, the amount and the reference
 * numbers into the context before their operation runs, and both finish with a null outcome and a
 * control representation. Finishing and cancelling use the same finish-transaction operation and
 * differ only in the txVoidFlag they set.
 */
package com.norvimex.bridge.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.TenderAdjustmentActivity;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.AbstractActivity;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Map;

public class TenderAdjustmentActivityImpl extends AbstractActivity implements
        TenderAdjustmentActivity {

    public TenderAdjustmentActivityImpl() {
        super();
    }

    public void addOriginalPayment(final Integer tenderId,
            final DecimalNumber paymentAmount, final Map refNumbers) {

        final Context context = getContext();
        context.put("paymentMethod", tenderId);
        context.put("paymentAmount", paymentAmount);
        // The reference numbers are added last, so an entry keyed paymentMethod or paymentAmount
        // would replace the values just put.
        context.putAll(refNumbers);

        Operations.doit("addOriginalPaymentAdjustmentOperation", getContext());

        finish(null, RepresentationsFactory.createForControl(context));
    }

    public void addNewPayment(final Integer tenderId,
            final DecimalNumber paymentAmount, final Map refNumbers) {

        final Context context = getContext();
        context.put("paymentMethod", tenderId);
        context.put("paymentAmount", paymentAmount);
        context.putAll(refNumbers);

        Operations.doit("addNewPaymentAdjustmentOperation", getContext());

        finish(null, RepresentationsFactory.createForControl(context));
    }

    public TicketData finishTransaction() {
        final Context context = getContext();
        context.put("txVoidFlag", Boolean.FALSE);
        Transaction tx = (Transaction) Operations.doit("finishTransactionOperation",
                context);
        finish("success", RepresentationsFactory.createForTxSelection(context));
        // The ticket data is built from the transaction returned by the operation, after finish
        // has already been called.
        return RepresentationsFactory.createTicketData(tx, context);
    }

    public void cancelTransaction() {
        final Context context = getContext();
        // Set to TRUE here where finishTransaction sets FALSE; that flag is the only difference
        // between the two calls.
        context.put("txVoidFlag", Boolean.TRUE);
        Operations.doit("finishTransactionOperation", context);
        finish("success", RepresentationsFactory.createForTxSelection(context));
    }

    /**
     * Does nothing here, unlike logoff.
     */
    @Override
    public void specialLogoff() {
    }

    public void logoff() {
        Operations.doit("signOffOperation", getContext());
        finish("success", RepresentationsFactory.createForLogin(getContext()));
    }

}
