/*
 * Saves a journal entry without any operator checks. saveEJHSQLRule is the only rule that runs,
 * and only when journaling applies; before it runs, the current transaction number is put in the
 * context when one exists. Always returns null.
 */
package com.norvimex.bridge.bcore.business.operations.electronicjournal;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ElectronicJournalLogOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	protected Rule generateEJRule;
	protected Rule saveTransactionEJRule;
	protected Rule saveEJTmpRule;
	protected Rule saveEJHSQLRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		OperatorSession session = (OperatorSession)context.get("session");
		
		// Runs when there is no session, or when the session has serialized options whose store
		// options enable journaling; a session without serialized options skips saving.
		if(null==session||(null!=session && null!=session.getSerializedOptions() && session.getSerializedOptions().getStoreOptions().isEjEnabled())){
			Transaction tx = null;
			if (session != null && session.getSerializedTransaction() != null) {
				tx = session.getSerializedTransaction().getTransaction();
			}
			// With no session, transaction or transaction ID, transactionId is not set here.
			if(null!=tx && null!=tx.getTransactionID()) {
				context.put("transactionId",tx.getTransactionID().getTransactionNumber().toString());
			}
	        saveEJHSQLRule.execute(context);
		}
		return null;
	}

}
