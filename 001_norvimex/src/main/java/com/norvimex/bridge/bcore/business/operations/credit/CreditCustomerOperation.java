/*
 * Validates a customer-credit payment step: it loads the operator session, runs approvals, chooses
 * the role check by the void flag, then either checks the card prefix or validates the credit
 * customer. Every rule reads and writes the shared context in this order, and the method itself
 * returns null.
 */
package com.norvimex.bridge.bcore.business.operations.credit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.ArrayList;

public class CreditCustomerOperation extends BaseTransactionalOperation {

    protected Rule evaluateCardPrefixRule;
    protected Rule validateCreditCustomerConditionsRule;
    protected Rule approveOperationsRule;
    protected Rule getSelectedCreditCustomerRule;
    protected Rule loadOperatorSessionRule;
    protected Rule validateOperatorRoleRule;
    protected Rule validateAmountCreditRule;

    @Override
    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        // A missing flag (null) counts as false, so the add-payment role is the one required.
        Boolean voidFlag = (Boolean)context.get("voidFlag");
        if (Boolean.TRUE.equals(voidFlag)) {
            context.put("userRole", "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest", "voidPayment");
        } else {
            context.put("userRole", "pos-payment-transaction");
            context.put("userAuthorizationRequest", "addPaymentToTransaction");
        }
        validateOperatorRoleRule.execute(context);

        if (context.get("cardAccount") != null) {
            evaluateCardPrefixRule.execute(context);
        } else {

            validateCreditCustomerConditionsRule.execute(context);

            getSelectedCreditCustomerRule.execute(context);

            // Amount validation runs only when the list exists and is empty; a null list, or one
            // with entries, skips it.
            if (((ArrayList<?>) context.get("customerAccounts")) != null && ((ArrayList<?>) context.get("customerAccounts")).isEmpty()) {
                validateAmountCreditRule.execute(context);
            }
        }

        return null;
    }
}
