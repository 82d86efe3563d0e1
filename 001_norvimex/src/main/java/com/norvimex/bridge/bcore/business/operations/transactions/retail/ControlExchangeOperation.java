/*
 * Checks an item being added to an exchange transaction. Only for exchange or manual-exchange
 * subtypes does it validate the add-item role and run the exchange-item and miscellaneous-item
 * controls; any other type returns after loading and approving the session.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ControlExchangeOperation extends BaseTransactionalOperation {

	protected Rule loadOperatorSessionRule;
	protected Rule approveOperationsRule;
	protected Rule validateOperatorRoleRule;
	protected Rule getItemRule;
	protected Rule validateItemRule;
	protected Rule addItemTicketRule;
	protected Rule showPromoOptionsRule;
	protected Rule calculateSubtotalsForTicketRule;
	protected Rule calculateTaxesForTicketRule;
	protected Rule calculateTotalsForTicketRule;
	protected Rule calculateTaxesPerceptionsRule;
	protected Rule calculateBalanceRule;
	protected Rule saveOperatorSessionRule;
	protected Rule controlItemsExchangeRule;
	protected Rule controlAddItemMiscRule;

	public Object doitTransacted(Context context){
		
		// The session is loaded and approved first, since the transaction type is read from it
		// right after.
		loadOperatorSessionRule.execute(context);
		approveOperationsRule.execute(context);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction tx = session.getSerializedTransaction().getTransaction();

		
		// If the type is neither EXCHANGE nor MANUAL_EXCHANGE, no role check or control runs and
		// the method only returns null.
		if (tx.getType().is(TransactionSubtype.EXCHANGE) 
			|| tx.getType().is(TransactionSubtype.MANUAL_EXCHANGE)){
			
			context.put("userRole", "pos-add-item");
			context.put("userAuthorizationRequest", "addItem");

			// The role is checked before either control rule runs.
			validateOperatorRoleRule.execute(context);

			controlItemsExchangeRule.execute(context);
			
			controlAddItemMiscRule.execute(context);

		}
		
		return null;
	}
}
