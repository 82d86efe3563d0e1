/*
 * Throws OPERATION_CREDIT_NOT_ALLOWED for tickets that are payments on account or card promotion
 * payments of the segment or total subtype. The ticket checked is the serialized transaction held
 * in the operator session when there is one. Otherwise it is the "transaction" entry of the
 * context. A serialized transaction that is not a Ticket passes without any check.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Controla que no se permita la operación sobre transacciones de abono o de pago de promociones con cargo a tarjeta
 * 
 */

public class ControlCreditNotAllowedLiverpoolRule extends BusinessAbstractRule implements Rule {

	
	@Override
	public String doIt(Context context) {
		// The session is optional, so a context without one still reaches the check on the context
		// ticket.
		new ContextAssertions(context).optional("session", OperatorSession.class);
		OperatorSession operatorSession=(OperatorSession)context.get("session");
		// The short-circuit order matters: each getter is called only after the part before it is
		// known to be non null. A missing session, serialized transaction or inner transaction all
		// fall back to the context ticket.
		if(operatorSession==null||operatorSession.getSerializedTransaction()==null||operatorSession.getSerializedTransaction().getTransaction()==null) {
			TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
			// A missing context ticket lets the rule pass; otherwise its type is compared first
			// and the two promotion subtypes only when it is not a payment on account.
			if (ticket != null && 
					(ticket.getType().equals(TransactionSubtype.PAYMENT_ON_ACCOUNT) || 
							(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)) ||
							(ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)))
							) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.OPERATION_CREDIT_NOT_ALLOWED); // lanzamos error
			}
		} else {
			// A recovered serialized ticket is checked for payment on account and, when it is a
			// Liverpool ticket, for both card promotion payment subtypes.
			if (operatorSession.getSerializedTransaction().getTransaction() instanceof Ticket) {
				Ticket ticket = (Ticket) operatorSession.getSerializedTransaction().getTransaction();
				if (ticket != null && (ticket.getType().equals(TransactionSubtype.PAYMENT_ON_ACCOUNT) ||
						(ticket instanceof TicketLiverpool && ((TicketLiverpool) ticket).getAdditionalSubType() != null &&
								(((TicketLiverpool) ticket).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD) ||
								((TicketLiverpool) ticket).getAdditionalSubType().is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD))))) {
					throw BcBusinessExceptionFactory.create(ErrorCodes.OPERATION_CREDIT_NOT_ALLOWED); // lanzamos error
				}
			}
		}
		// Reaching this return without an exception means the operation may go on.
		return null;
	}

}
