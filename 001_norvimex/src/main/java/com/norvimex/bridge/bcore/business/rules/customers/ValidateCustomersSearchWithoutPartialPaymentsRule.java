package com.norvimex.bridge.bcore.business.rules.customers;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This rule verifies that the current transaction has no partial payments. In
 * case the transaction is partially paid, this will reject the customer
 * selection.
 *
 */
public class ValidateCustomersSearchWithoutPartialPaymentsRule extends BusinessAbstractRule implements Rule
{
	/**
	 * A context without a transaction is let through with no check.
	 */
	public String doIt(Context context)
	{
		Transaction transaction = (Transaction) context.get("transaction");

		if (transaction != null)
		{
			// The cast assumes the transaction is always a Ticket.
			validatePayments((Ticket)transaction);
		}

		return null;
	}

	private void validatePayments(Ticket ticket)
	{
		// Any nonzero payments total means a payment was already taken, so changing the customer
		// is refused with 10295.
		if (ticket.getPaymentsTotal() != null && !ticket.getPaymentsTotal().equals(DecimalNumber.ZERO))
		{
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CUSTOMERS_SEARCH_TRANSACTION_CONDITION);
		}
	}
}
