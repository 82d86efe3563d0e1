package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * This is a rule applied when a payment is tried to be added to a transaction. This rule checks
 * that the transaction has not a zero total saved in it altering the logic of the system, and that
 * budget and contingency transactions have a customer. Otherwise an exception is thrown.
 */
public class ValidatePaymentsPermittedRule extends BusinessAbstractRule implements Rule {
	
	protected String doIt(Context context) {
		
		OperatorSession session =  (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		// Null ticket, null total and a total equal to zero are all rejected with the same error
		// before a payment can be added.
		if(ticket == null || ticket.getTotal() == null || ticket.getTotal().equals (DecimalNumber.ZERO)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENTS_PERMITTED);
		}
		// Budget and contingency tickets each need a customer and fail with their own error code
		// when none is set.
		if (ticket.getType().is(TransactionSubtype.BUDGET) && ticket.getCustomer() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_BUDGET_REQUIRED);
		}
		if (ticket.getContigencyFlag() && ticket.getCustomer() == null) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CUSTOMER_CONTINGENCY_REQUIRED);
		}
		
		return null;
	}

}
