/*
 * Handles the reply to the regalo abierto message, turning error codes into exceptions and a
 * success into event data on the ticket and an electronic wallet account in the context. Codes 2,
 * 9, 4 and 7 throw CICS_ERROR_RESPONSE with {code, message}. Code 1 reads the event type, event
 * number and account from packed fields in the response. Any other code falls through and returns
 * null without changes. Inside the success block, most failures become ERROR_OPEN_GIFT_PAYMENT.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.daos.IGiftPlanEventDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftPlanType;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del mensaje de regalo abierto y guarda en el contexto
 * la cuenta del monedero electronico.
 */

public class ProcessRegaloAbiertoResponseRule extends ProcessMessageAbstractRule {
	
	public String doIt(Context context) {
		 
		ContextAssertions ca = new ContextAssertions(context);
		ca.optional("vtolStoreResponse", byte[].class);
		ca.mandatory("transaction", TicketLiverpool.class);

		if (context.get("vtolStoreResponse") == null) {
			logger.error("ProcessRegaloAbiertoResponseRule-VTOL_STORE_RESPONSE null");
			return null;
		}

		// The DAO is created before the code is checked, so it is built even on the paths that
		// throw.
		IGiftPlanEventDAO giftPlanDao = (IGiftPlanEventDAO) DaoFactory.create(IGiftPlanEventDAO.class);

		byte[] response = (byte[]) context.get("vtolStoreResponse");
		int responseCode = new Integer(getResponseCode(response)).intValue();
		String responseMessage = getResponseValue(response);

		// Both error branches build the same parameters; unlike the other rules, code 9 is
		// reported here as CICS_ERROR_RESPONSE.
		if (responseCode == 2 || responseCode == 9) {
			List resp = new ArrayList();
			resp.add(new Integer(responseCode));
			resp.add(new String(responseMessage));
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
		} else if (responseCode == 4 || responseCode == 7) {
			List resp = new ArrayList();
			resp.add(new Integer(responseCode));
			resp.add(new String(responseMessage));
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
		} else if (responseCode == 1) {
			// Transaccion exitosa: se guardan el evento y la cuenta
			try {
				TicketLiverpool  ticket = (TicketLiverpool )context.get("transaction");
				 
				int eventType = 0;
				String nme = ""; //No de cuenta
				
				// The event type comes from the packed field at 98 (length 2) and is also used, as
				// a string, to look up the GiftPlanType, e.g. 5 becomes "5".
				eventType = getPackedResponseValue(response, 98, 2);
				ticket.setEventType(new Integer(eventType)); 
				
				// se obtiene el tipo de evento 
				GiftPlanType gpt = giftPlanDao.getGiftPlanTypeByEventType(eventType+"");
				
				
				// se guarda el tipo de evento
				if (ticket.getGiftsPlan()!=null){
					// Tipo de evento
					ticket.getGiftsPlan().setTypeEvent(new Integer(eventType));
					// Obtener descripcion del evento
					if (gpt!=null){
						ticket.getGiftsPlan().setTypeEventString(gpt.getEventDescription());
					}else{
						// If no GiftPlanType matches, the description falls back to an empty
						// string; if the ticket has no gift plan, neither the type nor the
						// description is stored.
						ticket.getGiftsPlan().setTypeEventString("");
					}
					
				}

				
				
				// A failure reading the event number is only logged, so the ticket keeps its
				// previous event number and the account is still extracted.
				try{
					int eventNumber = 0;
					eventNumber = getPackedResponseValue(response,100, 4);
					ticket.setEventNumber(Integer.valueOf(String.valueOf(eventNumber))); //eventId 
					
				}
				catch (Exception e) {
					logger.error("Error:" + e, e);
				}
				String numero = getStringPackedResponseValue(response,14 , 12);
				// Keeps the last 13 characters, e.g. indexes 11 to 23 of a 24-character string; a
				// shorter string makes substring throw, which the outer catch turns into
				// ERROR_OPEN_GIFT_PAYMENT.
				nme = numero.substring(numero.length() - 13, numero.length());
				// The account and account type reach the context only on this success path.
				context.put("account", nme);
				context.put("accountType", ConstantsLiverpool.AccountType.MONEDERO_ELECTRONICO);
			} catch (Exception e) {
				// Any exception here, including a failed DAO lookup or a missing ticket, is
				// replaced by ERROR_OPEN_GIFT_PAYMENT and its cause is dropped.
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_OPEN_GIFT_PAYMENT);
			}
		}
		
		return null;
	}
}
