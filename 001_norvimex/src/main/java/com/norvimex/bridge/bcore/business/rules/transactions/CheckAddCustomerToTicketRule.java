package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Check whether an add customer is needed: raises error 10354 when the ticket requires a customer to be added.
 */
public class CheckAddCustomerToTicketRule extends BusinessAbstractRule implements Rule {
	/**
	 * A true add-customer flag raises error 10354. Null or false lets the ticket pass.
	 */
	public String doIt(Context context) {
		Ticket ticket = (Ticket) context.get("transaction");
		Boolean autocancel = ticket.getAddCustomerRequired();
		if (autocancel != null && autocancel) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.REQUIRED_ADD_CUSTOMER);
		}
		return null;
	}
}
