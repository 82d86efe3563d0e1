/*
 * Records an intended usage on a ticket item by running a fixed chain of injected rules over one
 * shared Context. The chain loads and approves the operator session, then exposes the session's
 * transaction under "transaction" and applies the usage rule. It then recomputes subtotals, taxes,
 * totals, perceptions and balance, and finally saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.items;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class AddIntendedUsageToItemOperation extends BaseTransactionalOperation {
	
	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule addIntendedUsageToItemRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTaxesForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateTaxesPerceptionsRule;
	protected Rule calculateBalanceRule;
	protected Rule saveOperatorSessionRule;
	
	protected Object doitTransacted(Context context) {
		
		loadOperatorSessionRule.execute(context);		
		approveOperationsRule.execute(context);
		
		// The session is read only after the load and approve rules have run. The transaction is
		// placed in the context before the usage and calculation rules that follow it.
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		context.put("transaction", tx);
		
		addIntendedUsageToItemRule.execute(context);

		// Recalculation follows the usage change, and the save comes after every recalculation
		// step.
		calculateSubtotalsForTicketRule.execute(context);
		calculateTaxesForTicketRule.execute(context);
		calculateTotalsForTicketRule.execute(context);
		calculateTaxesPerceptionsRule.execute(context);
		calculateBalanceRule.execute(context);
		
		saveOperatorSessionRule.execute(context);		
		
		return null;
		
	}
}
