/*
 * Checks the operator before clearing temporary journal data: it loads the session, approves the
 * operation, sets role and request keys from the void flag and validates them. It then passes the
 * current transaction number, if there is one, to the delete rule, and always returns null.
 */
package com.norvimex.bridge.bcore.business.operations.electronicjournal;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ElectronicJournalClearLogOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	protected Rule deleteEJTmpRule;
	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		Boolean voidFlag = (Boolean)context.get("voidFlag");
		
		// A null or false voidFlag takes the else branch, so only an explicit TRUE selects the
		// cancel-payment role.
		if(Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		} else {
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}
		
		validateOperatorRoleRule.execute(context);
		OperatorSession session = (OperatorSession)context.get("session");
		
		Transaction tx = null;
		if (session.getSerializedTransaction() != null) {
			tx = session.getSerializedTransaction().getTransaction();
		}
		
		// transactionId is put as a string only when a serialized transaction with an ID exists;
		// otherwise any earlier value stays for deleteEJTmpRule.
		if(null!=tx && null!=tx.getTransactionID()) {
			context.put("transactionId",tx.getTransactionID().getTransactionNumber().toString());
		}
		deleteEJTmpRule.execute(context);
		return null;
	}

}
