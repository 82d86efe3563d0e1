/*
 * Blocks a request to go back to selection while a Liverpool ticket still has a payment that is
 * neither voiding nor voided. The check is skipped when no return is requested, when invoicing
 * asked for the return, or when the transaction is not a TicketLiverpool. Gift-plan sales get
 * their own error, which allows only cancelling the transaction.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidatePaymentToReturnSelectRule extends BusinessAbstractRule {

	public String doIt(final Context context) {
		ContextAssertions contextAssertions = new ContextAssertions(context);
		contextAssertions.mandatory("transaction", Transaction.class).mandatory("returnToSelect", Boolean.class);

		Boolean returnToSelect = context.get("returnToSelect");
		if (Boolean.TRUE.equals(returnToSelect)) {
			Transaction transaction = context.get("transaction");

			if (transaction instanceof TicketLiverpool) {
				TicketLiverpool ticket = (TicketLiverpool) transaction;

				List<PaymentTransaction> payments = transaction.getPayments();
				boolean voided = false;
				// Walks the payments from newest to oldest, and the first one still active ends
				// the rule with an exception. An empty list lets the return go ahead.
				for (int i = payments.size() - 1; i > -1 && !voided; i--) {
					PaymentTransaction paymentTransaction = payments.get(i);
					// When invoicingReturnToSelect is true, no payment ever blocks the return.
					final boolean isInvoicingReturnToSelect = context.getBool("invoicingReturnToSelect");

					if (!paymentTransaction.isVoiding() && !paymentTransaction.isVoided() && !isInvoicingReturnToSelect) {
						// Gift-plan sales report that only cancelling is allowed; every other
						// subtype reports that payments already made prevent going back.
						if (ticket != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)) {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ONLY_ALLOWED_CANCEL_TRANSACTION);
						} else {
							throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NOT_BACK_PAYMENTS_DONE);
						}
					}
				}
			}
		}
		return null;
	}

}
