/*
 * Stops a sale ticket when its subtotal plus the item being added would exceed a store limit from
 * StoreOptions. Non-sale tickets and the bill types "FC A", "FC B" and "FC C" are not checked.
 * Without a customer the first limit applies and a breach asks for a customer to be added. With a
 * customer the second limit applies.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Checks the sale ticket subtotal against the configured ticket limits
 *
 */
public class CheckExceedLimitRule extends CalculateTotalsRule {

	public String doIt(Context context) {

		// context assertions

		ContextAssertions cas = new ContextAssertions(context);
		cas.mandatory("transaction", Ticket.class);

		Ticket ticket = (Ticket) context.get("transaction");

		if (ticket.getType().is(TransactionSubtype.SALE) && !"FC A".equals(ticket.getBillType()) && !"FC B".equals(ticket.getBillType()) && !"FC C".equals(ticket.getBillType())) {
			StoreOptions storeOptions = (StoreOptions) context.get("storeOptions");

			// Both limits are copied through their string form into DecimalNumber values, and
			// "storeOptions" must be in the context for the tickets that get checked.
			DecimalNumber ticketLimit = new DecimalNumber(storeOptions.getFirstTicketLimitParameter().toString());
			DecimalNumber withCustomerTicketLimit = new DecimalNumber(storeOptions.getSecondTicketLimitParameter().toString());

			// Fixed flags: tickets and tickets with customer allowed, invoices not allowed
			boolean customerRequiredParameter = true;
			boolean customerRequired = true;
			boolean customerObligatoryAll = false;

			// A missing "itemExtendedPrice" counts as zero, so the check then compares only the
			// current subtotal.
			DecimalNumber itemExtendedPrice = new DecimalNumber(DecimalNumber.ZERO);
			if (null != context.get("itemExtendedPrice")) {
				itemExtendedPrice = new DecimalNumber((DecimalNumber) context.get("itemExtendedPrice"));
			}

			// Simple ticket
			if (ticket.getCustomer() == null) {

				boolean customerRequiredLimit = ticketLimit != null && ticket.getSubtotal().add(itemExtendedPrice).greater(ticketLimit);
				boolean remainingCommentsLimit = customerRequired || customerObligatoryAll;
				boolean requiredLimitCustomer = customerRequiredLimit && remainingCommentsLimit;

				// With the fixed flags above, this branch fires whenever the subtotal plus the
				// item exceeds the first limit. For example, a subtotal of 900 plus an item of 200
				// against a limit of 1000 gives 1100, so TICKET_LIMIT_EXCEEDED_ADD_CUSTOMER is
				// thrown.
				if (!customerRequiredParameter || requiredLimitCustomer) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_LIMIT_EXCEEDED_ADD_CUSTOMER);
				} else if (customerRequiredLimit) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.TICKET_LIMIT_EXCEEDED);
				}
			} // Ticket with customer
			else if (!customerObligatoryAll && customerRequired && ticket.getSubtotal().add(itemExtendedPrice).greater(withCustomerTicketLimit)) {
				// A ticket that has a customer is checked against the second limit instead, and
				// exceeding it raises INVOICE_LIMIT_EXCEEDED.
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVOICE_LIMIT_EXCEEDED);
			}

		}

		return null;
	}

}
