/*
 * Records an amount for a tender on the session's current transaction. It loads the session,
 * exposes its serialized transaction as "transaction" and approves operations. It then selects the
 * tender, reads and validates the amount, applies the void check for control payments, adds the
 * control payment, fires an AddingTendersEvent and saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.business.operations.transactions.control.events.AddingTendersEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class AddTenderAmountOperation extends BaseTransactionalOperation {

	protected Rule getSelectedPaymentRule;
	protected Rule getPaymentAmountRule;
	protected Rule validateBasePaymentRule;
	protected Rule addControlPaymentTransactionRule;
	protected Rule validateVoidControlPaymentRule;
	protected Rule loadOperatorSessionRule;
	protected Rule saveOperatorSessionRule;
	protected Rule approveOperationsRule;
	
	protected Object doitTransacted(Context context) {

		loadOperatorSessionRule.execute(context);
		OperatorSession session = (OperatorSession)context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);
		approveOperationsRule.execute(context);

		getSelectedPaymentRule.execute(context);
		getPaymentAmountRule.execute(context);
		validateBasePaymentRule.execute(context);
		validateVoidControlPaymentRule.execute(context);
		addControlPaymentTransactionRule.execute(context);
		fireAddingTendersEvent(context);
		saveOperatorSessionRule.execute(context);

		return null;
	}

	/**
	 * Overridable; the event fires after the control payment is added and before the session is
	 * saved.
	 */
	protected void fireAddingTendersEvent(Context context){
		context.fire(new AddingTendersEvent(context));
	}
}
