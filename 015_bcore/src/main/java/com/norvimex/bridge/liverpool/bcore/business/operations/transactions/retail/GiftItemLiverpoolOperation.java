package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.transactions.retail.GiftItemOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Marks an item of the current transaction as a gift.
 */
public class GiftItemLiverpoolOperation extends GiftItemOperation{
	
	/* load operator session rule */
	protected Rule loadOperatorSessionRule;

	/* approve operation rule */
	protected Rule approveOperationsRule;

	/*retrive operator role information*/
	protected Rule validateOperatorRoleRule;
		
	/* change item gift */
	protected Rule changeItemGiftRule;
	
	/* save operator session */
	protected Rule saveOperatorSessionRule;

	/* retrieve additional item ticket line information*/
	protected Rule getAdditionalItemTicketInfoRule;

	/**
	 * The session is saved last so that the gift change and the ticket line info are both included
	 * in what is stored.
	 */
	protected Object doitTransacted(Context context) {
		// load operator session
		loadOperatorSessionRule.execute(context);
		// approve this operation
		approveOperationsRule.execute(context);
		// These two entries select the role and authorization that validateOperatorRoleRule
		// checks, so they must be set before that rule runs.
		context.put("userRole", "pos-add-item");
		context.put("userAuthorizationRequest", "addItem");
		// retrive operator role information
		validateOperatorRoleRule.execute(context);
		// Assumes loadOperatorSessionRule put a session holding a serialized transaction under
		// "session"; a missing one fails here with a cast or null error.
		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();
		// changeItemGiftRule and the ticket info rule read the transaction from the context, so it
		// is published before they run.
		context.put("transaction", tx);
		// change item gift
		changeItemGiftRule.execute(context);
		// retriving additional item ticket line information 
		getAdditionalItemTicketInfoRule.execute(context);
		// save operator session back to session store
		saveOperatorSessionRule.execute(context);

		return null;
	}

}
