/*
 * Recovers a customer-order control transaction and turns it back into a ticket by running two
 * rules in sequence on the shared Context.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class RecoverCustomerOrderTransactionOperation extends BaseTransactionalOperation {
    protected Rule
        recoverCustomerOrderControlTransactionRule, transformCustomerOrderToTicketTransactionRule;

    protected Object doitTransacted(Context context) {
    	this.recoverCustomerOrderControlTransactionRule.execute(context);
    	this.transformCustomerOrderToTicketTransactionRule.execute(context);
    	
		// Results travel through the context, so null is always returned.
		return null;
    }
}
