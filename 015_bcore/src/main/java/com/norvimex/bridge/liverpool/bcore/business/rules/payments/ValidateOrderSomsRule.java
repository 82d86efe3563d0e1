/*
 * Checks whether the transaction held in the operator session is a SOMS order with an account
 * number and, if so, sets "eicRequestType" to 50 in the context; every path returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.log4j.Logger;

public class ValidateOrderSomsRule extends BusinessAbstractRule {
    private static final Logger logger = Logger.getLogger(ValidateOrderSomsRule.class);

	@Override
	protected String doIt(Context context) {
		TicketLiverpool ticketLiverpool;
		OperatorSession session = (OperatorSession) context.get("session");
        Transaction tx = session.getSerializedTransaction().getTransaction();
        if (tx == null){
        	return null;
        }
        // Any non-null session transaction is assumed to be a TicketLiverpool; another type fails
        // here with a ClassCastException.
        ticketLiverpool = (TicketLiverpool)tx;
        if (ticketLiverpool.getSomsOrder() == null) {
        	logger.error("No es orden de SOMS");
        	return null;
        }
    	logger.error("Iniciamos búsqueda de por soms.");
    	
    	if(ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null) {
    		
    		// Without an account number the key is not written, so the context keeps whatever it
    		// already held.
    		context.put("eicRequestType", new Integer(50));     		
    	}
    	
		return null;
	}

}
