/*
 * Rejects the step when the ticket stored under "transaction" in the context holds any discount
 * that is not being voided. The rule walks the ticket's discounts and throws
 * ADD_ITEM_TO_TRANSACTION_WITH_TRX_DISCOUNT_NOT_ALLOWED at the first such discount. If it finds
 * none, it returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Iterator;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule to validate if discount is being updated
 * and the transaction has assigned discounts
 */
public class ValidateDiscountTransactionRule extends BusinessAbstractRule {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	@SuppressWarnings("unchecked")
	protected String doIt(Context context) {
		// Load context values
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		// A missing ticket or an empty discount list skips the check entirely.
		if (ticket != null && ticket.getDiscounts().size() > 0) {
			final Iterator itr = ticket.getDiscounts().iterator();

			while (itr.hasNext()) {
			    final Discount disc = (Discount) itr.next();
				// Discounts flagged as voiding are ignored, so a list made only of voiding
				// discounts passes.
				if (!disc.isVoiding()) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ADD_ITEM_TO_TRANSACTION_WITH_TRX_DISCOUNT_NOT_ALLOWED);
				}
			}
		}

		return null;
	}
}
