/*
 * Adds a segment to the operator's open ticket by running rules in a fixed order on one shared
 * context. The session is loaded, operations are approved and the operator's role is checked. The
 * session's transaction is then put in the context, the segment rules run and the session is saved
 * last.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class AddSegmentOperation extends com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation {
	protected Rule loadOperatorSessionRule;

	protected Rule approveOperationsRule;

	protected Rule validateOperatorRoleRule;

	protected Rule addSegmentToTicketRule;

	protected Rule accumulateSegmentsAmountRule;

	
	protected Rule saveOperatorSessionRule;

	protected Object doitTransacted(Context context) {
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);
		// These two keys are set just before validateOperatorRoleRule runs.
		context.put("userRole", "pos-add-item");
		context.put("userAuthorizationRequest", "addItem");
		validateOperatorRoleRule.execute(context);
		// The session is read after loadOperatorSessionRule has run; it must already hold a
		// serialized transaction.
		OperatorSession session=(com.norvimex.bridge.bcore.entities.session.OperatorSession) context.get("session");

		Transaction tx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);		
		addSegmentToTicketRule.execute(context);
		accumulateSegmentsAmountRule.execute(context);
		
		saveOperatorSessionRule.execute(context);
		return null;
	}
}
