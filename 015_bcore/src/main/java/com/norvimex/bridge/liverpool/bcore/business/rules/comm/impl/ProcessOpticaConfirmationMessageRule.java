/*
 * Checks the store response to an optics confirmation for a ticket. Codes other than 1 and 9 are
 * first reported through messageErrorResponse with the ticket's optics account number, or an empty
 * string. Any code other than 1 then sets somsReverse in context and fails.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessOpticaConfirmationMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(final Context context) {

		new ContextAssertions(context)
				.optional("vtolStoreResponse", byte[].class)
				.mandatory("transaction", TicketLiverpool.class);

		// A missing response only logs and returns, so neither somsReverse nor an exception is
		// produced.
		if(context.get("vtolStoreResponse") == null){
	    	logger.error("ProcessOpticaConfirmationMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}

    	TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		byte[] response = (byte[]) context.get("vtolStoreResponse");

		int responseCode = getResponseCode(response);
		String responseMessage = getResponseValue(response);
		if(responseCode != 01 && responseCode != 9 && ticket != null  ){

			String opticaFun = "";
			if(ticket.getOpticaAccountNumber()!=null){
				opticaFun = ticket.getOpticaAccountNumber();
			}
			messageErrorResponse(ticket, response, responseMessage, opticaFun, context);
		}

		if (responseCode != 01){
			// somsReverse is put in context before throwing, so the flag is present while the
			// failure is handled. Code 9 raises its own did-not-receive error, and other codes
			// carry the code and message as arguments.
			context.put("somsReverse", Boolean.TRUE);
			if(responseCode==9){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
			}else{
				ArrayList resp = new ArrayList();
				resp.add(new Integer(responseCode));
				resp.add(new String(responseMessage));
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
			}
		}
    	return null;
    }
}
