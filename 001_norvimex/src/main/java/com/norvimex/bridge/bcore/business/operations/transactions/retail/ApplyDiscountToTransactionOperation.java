package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Operation that applies a discount to the total amount of the transaction
 */
public class ApplyDiscountToTransactionOperation extends BaseTransactionalOperation {

    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateTransactionDiscountRule;
    protected Rule applyDiscountToTransactionRule;
    protected Rule calculateSubtotalsForTicketRule;
    protected Rule calculateTaxesForTicketRule;
    protected Rule calculateTotalsForTicketRule;
    protected Rule calculateTaxesPerceptionsRule;
    protected Rule calculateBalanceRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateTransactionDiscountReasonRule;
    protected Rule controlCreditNotAllowedRule;

    /**
     * Applies a discount to the total amount of the current transaction
     *
     * @param context the context to be used by the operation
     * @return a null object
     */
    protected Object doitTransacted(Context context) {
        // The session is loaded and the operation approved before the credit check and role
        // validation.
        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);

        controlCreditNotAllowedRule.execute(context);

        context.put("userRole", "pos-manual-discount");
        context.put("userAuthorizationRequest", "applyTxDiscount");

        // Validation runs before the discount is applied; subclasses may override it.
        validateOperation(context);

        // The transaction is read from the session only after the discount rule runs, so later
        // steps see the discounted transaction.
        applyDiscountToTransactionRule.execute(context);

        OperatorSession session = (OperatorSession) context.get("session");
        context.put("transaction", session.getSerializedTransaction().getTransaction());

        // This is an extension hook that does nothing here. Subclasses can use it to run steps
        // between applying the discount and recalculating totals.
        performAdditionalTask(context);


        // The full recalculation chain runs so subtotals, taxes, totals, perceptions and balance
        // reflect the discount.
        calculateSubtotalsForTicketRule.execute(context);
        calculateTaxesForTicketRule.execute(context);
        calculateTotalsForTicketRule.execute(context);
        calculateTaxesPerceptionsRule.execute(context);
        calculateBalanceRule.execute(context);

        //Persist session
        saveOperatorSessionRule.execute(context);

        return null;
    }

    /**
     * The reason is validated first, then the operator role, then the discount amount.
     */
    protected void validateOperation(Context context) {
        validateTransactionDiscountReasonRule.execute(context);

        //Verify if operator has enough roles to perform operation

        validateOperatorRoleRule.execute(context);

        //transaction discount amount
        validateTransactionDiscountRule.execute(context);
    }

    protected void performAdditionalTask(Context context) {

    }
}
