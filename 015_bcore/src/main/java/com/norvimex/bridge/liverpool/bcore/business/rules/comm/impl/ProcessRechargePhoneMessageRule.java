/*
 * Turns the store response for a phone recharge into ticket data or a business exception. The rule
 * reads the response bytes and the ticket from the context, and gets the code and message from the
 * inherited helpers. Code 1 stores a confirmation id and the plan descriptors on the ticket. Any
 * other code throws, and for codes other than 9 it first reports the error through
 * messageErrorResponse. If the response is missing, the rule logs it and returns null without
 * touching the ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IRechargePhoneDescriptorDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * <p>
 * Regla que procesa el mensaje de pago de recarga telefonica con:
 *		VTOL_STORE_RESPONSE
 *		
 */
public class ProcessRechargePhoneMessageRule extends ProcessMessageAbstractRule {

	protected String doIt(Context context) {
		// Variables de Entrada
		ContextAssertions ca = new ContextAssertions(context);
		// The response is optional so that the null check below can log and skip instead of
		// failing the assertion, while the transaction must be present.
		ca.optional("vtolStoreResponse", byte[].class);
		ca.mandatory("transaction", TicketLiverpool.class);

		if(context.get("vtolStoreResponse")==null) {
			logger.error("ProcessRechargePhoneMessageRule-VTOL_STORE_RESPONSE null");
			return null;
		}
		else {
			TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
			byte[] response = (byte[])context.get("vtolStoreResponse");    	   
			int responseCode = getResponseCode(response);
			String responseMessage = getResponseValue(response);
			
			// Only a ticket with exactly one item gets the error reply recorded, using that item's
			// internal code; tickets with several items go straight to the exception below.
			if(responseCode != 1 && responseCode != 9 && ticket != null &&  ticket.getItems().size() == 1){
				
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool) ticket.getItems().get(0);
				messageErrorResponse(ticket, response, responseMessage,itemTicket.getItem().getInternalCode() ,context);
			}
			
			// Code 9 throws CICS_DIDNT_RECEIVE_MESSAGE with no parameters. Any other code except 1
			// throws CICS_ERROR_RESPONSE with parameters {code, message}, e.g. {3, "message text"}
			// for code 3.
			if (responseCode != 1) {
				if (responseCode == 9) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
				}
				else {
					List resp = new ArrayList();
					resp.add(new Integer(responseCode));
					resp.add(responseMessage);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
				}
			} else if (responseCode == 1) {

				IRechargePhoneDescriptorDAO prepaymentPlanDao = (IRechargePhoneDescriptorDAO) DaoFactory.create(IRechargePhoneDescriptorDAO.class);
				// The confirmation id is read from the sub-array returned by getResponseSubArray,
				// while the plan comes from the packed value at 67 (length 1) of the full
				// response.
				byte[] subStringMessage = getResponseSubArray(response);
				// Getting confirmationID
				String confirmationID = getValue(subStringMessage, 3, 8);
				
				// Getting plan
				int prepaymentPlan =getPackedResponseValue(response, 67, 1);
				
				ticket.setConfirmationId(confirmationID);
				/**
				 * Consultando BD para obtener los descriptores a partir del idPlan del TA
				 */
				List descriptors= null;
				// A failed descriptor lookup is logged and swallowed, so the confirmation id set
				// above is kept and the rule still returns normally; a null list leaves the
				// ticket's descriptors unchanged.
				try{
					descriptors = prepaymentPlanDao
							.getDescriptors(prepaymentPlan);
					if (descriptors != null) {
						ticket.setDescriptors(descriptors);

					}
				}catch(Exception e){
					logger.error("Error obteniendo los descriptores del plan de Tiempo Aire."+e,e);
				}

			}
			// Every path that does not throw returns null.
			return null; 
		} 

	}
}
