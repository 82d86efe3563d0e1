/*
 * Checks whether payments are allowed by loading the session, validating the original sale's
 * customer, then applying the payments-permitted rule on one Context; a rule that throws stops the
 * ones after it.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidatePaymentsPermittedOperation extends BaseTransactionalOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule validateOriginalSalesCustomerRule;
	protected Rule validatePaymentsPermittedRule;

	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		validateOriginalSalesCustomerRule.execute(context);
		validatePaymentsPermittedRule.execute(context);
		return null;
	}

}
