/*
 * Runs only the operator checks and no journal rule: it loads the session, approves the operation,
 * sets role and request keys from the void flag and validates the role. The result is always null.
 */
package com.norvimex.bridge.bcore.business.operations.electronicjournal;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ElectronicJournalConfigLogOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		Boolean voidFlag = (Boolean)context.get("voidFlag");
		
		// A null flag falls to the else branch, so the payment role is the default.
		if(Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		} else {
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}
		
		validateOperatorRoleRule.execute(context);				
		return null;
	}

}
