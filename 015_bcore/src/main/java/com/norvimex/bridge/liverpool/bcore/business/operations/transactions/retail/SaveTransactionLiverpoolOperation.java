/*
 * Saves a transaction by running three rules in order on the shared context: load the operator
 * session, approve the operation, and enqueue a message. It returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SaveTransactionLiverpoolOperation extends BaseTransactionalOperation{

	/* load operator session rule */
	protected Rule loadOperatorSessionRule;

	/* approve operation rule */
	protected Rule approveOperationsRule;

	/* Enqueue message rule */
	protected Rule enqueueMessageRule;

	@Override
	protected Object doitTransacted(Context context) {

		// load operator session
		loadOperatorSessionRule.execute(context);

		approveOperationsRule.execute(context);

		enqueueMessageRule.execute(context);

		return null;
	}
}
