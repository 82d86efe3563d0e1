/*
 * Suspends the operator's current transaction. The offline-mode check, session load, credit check,
 * approval and role check come first. The transaction is then validated, marked as suspended, and
 * its transaction log is built and saved. The session is saved and the close checks run without
 * the transaction in the context, and the transaction is restored last for
 * saveSuspendedTransactionRule.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SuspendTransactionOperation extends TlogCommitterOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	protected Rule validateTransactionToSuspendRule;
	protected Rule setTransactionAsSuspendedRule;
	protected Rule generateTransactionTlogRule;
	protected Rule saveTransactionTlogRule;
	protected Rule saveOperatorSessionRule;
	protected Rule controlCreditNotAllowedRule;
	protected Rule checkStoreCloseRule;
	protected Rule validateDailyCloseRule;
	protected Rule validateOperationInOfflineModeRule;
	protected Rule saveSuspendedTransactionRule;

	@Override
	protected Object doitTransacted(Context context) {

		// The offline-mode check runs before the session is loaded, so it cannot depend on the
		// "session" value.
		validateOperationInOfflineModeRule.execute(context);

		loadOperatorSessionRule.execute(context);
		controlCreditNotAllowedRule.execute(context);
		approveOperationsRule.execute(context);

		context.put("userRole", "pos-suspend-transaction");
		context.put("userAuthorizationRequest", "suspendTransaction");
		validateOperatorRoleRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction trx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", trx);

		validateTransactionToSuspendRule.execute(context);
		// Marking the transaction as suspended comes before the log is generated, so the log
		// reflects the suspended state.
		setTransactionAsSuspendedRule.execute(context);
		generateTransactionTlogRule.execute(context);
		saveTransactionTlogRule.execute(context);

		// the transaction is kept out of the context while the session is saved and the close checks run
		Transaction transaction = (Transaction) context.remove("transaction");
		saveOperatorSessionRule.execute(context);

		checkStoreCloseRule.execute(context);
		validateDailyCloseRule.execute(context);

		// The transaction removed above is put back so saveSuspendedTransactionRule can read it
		// from the context.
		context.put("transaction", transaction);
		saveSuspendedTransactionRule.execute(context);

		return null;
	}

}
