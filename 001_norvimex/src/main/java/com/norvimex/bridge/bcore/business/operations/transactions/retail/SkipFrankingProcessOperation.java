/*
 * Loads the operator session, approves the operation, then runs the rule that checks whether the
 * franking procedure may be skipped; the method returns null.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SkipFrankingProcessOperation extends BaseTransactionalOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validatesCanSkipFrankingProcedureRule;

	@Override
	protected Object doitTransacted(Context context) {

		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);
		validatesCanSkipFrankingProcedureRule.execute(context);

		return null;
	}
}
