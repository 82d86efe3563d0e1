/*
 * Commits journal data after operator checks: it loads the session, approves the operation, sets
 * role and request keys from the void flag and validates them. It then runs the load, generate and
 * save journal rules in that order, and always returns null.
 */
package com.norvimex.bridge.bcore.business.operations.electronicjournal;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ElectronicJournalCommitterOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	protected Rule loadEJTmpRule;	
	protected Rule saveTransactionEJRule;
	protected Rule generateEJRule;
	protected Rule loadEJHSQLRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		Boolean voidFlag = (Boolean)context.get("voidFlag");
		
		// Only Boolean.TRUE picks the void role and request; a missing flag is treated as a
		// payment.
		if(Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		} else {
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}		
		
		// The role keys are set and the operator role is validated before these three rules.
		validateOperatorRoleRule.execute(context);
		loadEJHSQLRule.execute(context);
		generateEJRule.execute(context);
		saveTransactionEJRule.execute(context);		
		
		return null;
	}

}
