package com.norvimex.bridge.bcore.business.operations.electronic.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Runs the audit rules in a fixed order: load the operator session, approve, pick and validate
 * role and request, then load, generate and save the audit. Always returns null.
 */
public class CommitElectronicLogOperation extends BaseTransactionalOperation {
    protected Rule approveOperationsRule;
	protected Rule loadOperatorSessionRule;
	protected Rule validateOperatorRoleRule;
	protected Rule loadAuditTmpRule;	
	protected Rule saveTransactionAuditRule;
	protected Rule generateAuditRule;
	
	@Override
	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		Boolean voidFlag = (Boolean)context.get("voidFlag");
		
		// A null voidFlag is not TRUE, so it takes the payment branch; only an explicit TRUE
		// selects the cancel role.
		if(Boolean.TRUE.equals(voidFlag)){
			context.put("userRole", "pos-cancel-payment-transaction");
			context.put("userAuthorizationRequest", "voidPayment");
		} else {
			context.put("userRole", "pos-payment-transaction");
			context.put("userAuthorizationRequest", "addPaymentToTransaction");
		}		
		
		// The role keys set here are checked by validateOperatorRoleRule before the audit runs.
		validateOperatorRoleRule.execute(context);
		loadAuditTmpRule.execute(context);		
		generateAuditRule.execute(context);
		saveTransactionAuditRule.execute(context);		
		
		return null;
	}

}
