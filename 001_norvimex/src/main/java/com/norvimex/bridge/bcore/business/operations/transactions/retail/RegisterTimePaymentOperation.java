/*
 * Stamps the transaction with the time tendering began, the first time this runs before any
 * payment exists, then saves the session. If payments exist or a time is already set, the value is
 * left as it is.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class RegisterTimePaymentOperation extends BaseTransactionalOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule saveOperatorSessionRule;

	/**
	 * Records the time when tendering started, if no payment was added yet.
	 */
	@Override
	protected Object doitTransacted(Context context) {
		this.loadOperatorSessionRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		context.put("transaction", transaction);

		// Zero means not yet set. A stored value of 0 with an empty payment list gets the current
		// epoch milliseconds, and repeat calls keep that first value.
		if (transaction.getPayments().isEmpty() && transaction.getTenderElapsedTime() == 0) {
			transaction.setTenderElapsedTime(System.currentTimeMillis());
		}

		this.saveOperatorSessionRule.execute(context);
		return null;
	}

}
