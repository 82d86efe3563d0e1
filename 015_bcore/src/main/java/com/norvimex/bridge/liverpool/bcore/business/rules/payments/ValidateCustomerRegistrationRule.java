/*
 * Sets request type 47 in the context when the session's current ticket carries a customer CDP
 * response, and otherwise leaves the context unchanged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;

public class ValidateCustomerRegistrationRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ValidateCustomerRegistrationRule.class);

	
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		// The ticket is read from the session's serialized transaction, not from the context's
		// "transaction" entry.
		Transaction transaction = session.getSerializedTransaction().getTransaction();
		TicketLiverpool ticketLiverpool = (TicketLiverpool)transaction;
		logger.error("En ValidateCustomerRegistrationRule");
		// The empty branch means nothing is written when there is no ticket or no customer
		// response.
		if(ticketLiverpool==null || ticketLiverpool.getCustomerCdpResponse()==null){
			
		}
		else {
			logger.error("Datos de cliente> "+ticketLiverpool.getCustomerCdpResponse().toString());
			context.put("eicRequestType", new Integer(47));
			
		}
		return null;
	}
}
