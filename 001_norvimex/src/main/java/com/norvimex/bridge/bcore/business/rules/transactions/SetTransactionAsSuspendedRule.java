package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FinishingTransactionEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class SetTransactionAsSuspendedRule extends BusinessAbstractRule
		implements Rule {

	public String doIt(Context context) {

		new ContextAssertions(context).mandatory("transaction",
				Transaction.class);

		Transaction transaction = (Transaction) context.get("transaction");

		// Marca a transação como suspensa
		transaction.setSuspendedFlag(Boolean.TRUE);
		// Configura o status da transação
		transaction.setStatus(4);
		transaction.setEndDateTime(new Date());
		// A suspended transaction records an end time and no ring time.
		transaction.setRingElapsedTime(0L);

		fireFinishingTransactionEvent(context);

		return null;
	}

	/**
	 * Fire finishing transaction event.
	 * 
	 * @param context
	 *            the context
	 */
	protected void fireFinishingTransactionEvent(Context context) {

		try {
			// An error while finishing is swallowed unless txVoidFlag is present and false; when
			// the flag is missing or true, suspension goes ahead anyway.
			context.fire(new FinishingTransactionEvent(context));
		}
		catch (RuntimeException e) {
			// Só relança a exceção quando txVoidFlag está informado e é falso
			if (null != context.get("txVoidFlag")) {
				Boolean cancel = (Boolean) context.get("txVoidFlag");
				if (cancel.booleanValue() == false) {
					throw e;
				}
			}
		}

	}

}
