/*
 * Removes the transaction-level discount from the current ticket: after the session is loaded and
 * approval and role are checked, the session's transaction is put in the context as a Ticket,
 * validated, its discount voided, and its subtotals, taxes, totals, perceptions and balance
 * recomputed before the session is saved. Unlike item voiding, it neither re-evaluates promotions
 * nor fires an event.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class VoidTransactionDiscountOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;

    protected Rule approveOperationsRule;

    protected Rule validateOperatorRoleRule;

    protected Rule validateVoidTransactionDiscountRule;

    protected Rule voidTransactionDiscountRule;

    protected Rule calculateSubtotalsForTicketRule;

    protected Rule calculateTaxesForTicketRule;

    protected Rule calculateTotalsForTicketRule;

    protected Rule calculateTaxesPerceptionsRule;

    protected Rule calculateBalanceRule;

    protected Rule saveOperatorSessionRule;

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object doitTransacted(Context context) {

        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        context.put("userRole", "pos-cancel-discount");
        context.put("userAuthorizationRequest", "voidTxDiscount");

        validateOperatorRoleRule.execute(context);

        OperatorSession operatorSession = (OperatorSession) context.get("session");

        // The cast expects the session transaction to be a Ticket; any other type throws
        // ClassCastException here.
        Ticket ticket = (Ticket) operatorSession.getSerializedTransaction().getTransaction();
        context.put("transaction", ticket);

        validateVoidTransactionDiscountRule.execute(context);

        voidTransactionDiscountRule.execute(context);

        // Same recalculation order as VoidItemOperation.calculateTotals, written out inline.
        calculateSubtotalsForTicketRule.execute(context);

        calculateTaxesForTicketRule.execute(context);

        calculateTotalsForTicketRule.execute(context);

        calculateTaxesPerceptionsRule.execute(context);

        calculateBalanceRule.execute(context);

        saveOperatorSessionRule.execute(context);

        return null;
    }

}
