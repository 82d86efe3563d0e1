/*
 * Checks the store's reply to a SOMS payment confirmation and, on failure, marks the transaction
 * for reversal before throwing. For codes other than 1 and 9, the error is first reported through
 * messageErrorResponse with the order's SOMS account. Every code except 1 sets somsReverse in the
 * context and then throws. On success, a refund of the REFUND_SOMS_LLEVA_DEVUELVE subtype puts the
 * response back into the context. A missing response is logged and the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta a la confirmación del pago de SOMS
 */
public class ProcessSomsConfirmationMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(Context context) {
		// Variables de Entrada
		ContextAssertions ca = new ContextAssertions(context);
		ca.optional("vtolStoreResponse", byte[].class);
		ca.mandatory("transaction", TicketLiverpool.class);

		if(context.get("vtolStoreResponse")==null) {
			logger.error("ProcessSomsConfirmationMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		else {
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			byte[] response = (byte[])context.get("vtolStoreResponse");    	   
			int responseCode = getResponseCode(response);
			String responseMessage = getResponseValue(response);
			
			if(responseCode != 1 && responseCode != 9 && ticket != null){
				// Cuenta SOMS de la orden
				String account = "";
				// The account stays empty when the ticket has no SOMS order or the order has no
				// account number.
				if (ticket.getSomsOrder() != null
						&& ticket.getSomsOrder().getSomsAccountNumber() != null ) {
					account = ticket.getSomsOrder().getSomsAccountNumber();
				}
				// A null or blank message is replaced by the localized CICS_DIDNT_RECEIVE_MESSAGE
				// text before the error is recorded.
				responseMessage = (responseMessage!=null && (!responseMessage.trim().equals("")))? responseMessage:Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");

				messageErrorResponse(ticket, response, responseMessage, account, context);
			}
			
			if (responseCode != 1){
				
				// no se completo la transaccion
				context.put("somsReverse", Boolean.TRUE);
				// The flag is set before either exception, so it stays in the context for code 9
				// too, even though the rule throws.
				if (responseCode == 9) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
				}
				else {
					// This repeats the blank-message fallback because the earlier one only runs
					// when the ticket is non-null.
					responseMessage = (responseMessage!=null && (!responseMessage.trim().equals("")))? responseMessage:Messages.get("error.CICS_DIDNT_RECEIVE_MESSAGE");
					List resp = new ArrayList();
					resp.add(new Integer(responseCode));
					resp.add(new String(responseMessage));
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
				}
			} else if (responseCode == 1 && ticket.getSomsOrder() != null &&
					ticket.getSomsOrder().getSomsAccountNumber() != null) {
				// Success changes the context only for this refund subtype, and only when the
				// order has an account number; all other successes return with nothing changed.
				if (ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.REFUND_SOMS_LLEVA_DEVUELVE)) {
					// Se conserva la respuesta en el contexto
					context.put("vtolStoreResponse", response);
				}
			}
			return null; 
		} 

	}
}
