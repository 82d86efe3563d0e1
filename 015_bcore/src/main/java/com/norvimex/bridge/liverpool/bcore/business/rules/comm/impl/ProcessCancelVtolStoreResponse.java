/*
 * Validates the response to a cancellation and stores its authorization code in the context. A
 * missing response or an empty authorization code raises CICS_DIDNT_RECEIVE_MESSAGE. A response
 * code other than 1 raises CICS_ERROR_RESPONSE, or CICS_ERROR_RESPONSE_PACKAGE for a cancel
 * transaction that carries a SOMS account number.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.comm.impl;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.comm.ProcessMessageAbstractRule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessCancelVtolStoreResponse extends ProcessMessageAbstractRule {

    protected String doIt(Context context) {
    	String response_msg = null;
    	byte[] response = (byte[]) context.get("vtolStoreResponse");
    	if (response != null) {
    		int responseCode = getResponseCode(response);
            String responseMessage = getResponseValue(response);
            if (responseCode != 1) {
            	// The exception arguments are the numeric code first and then the combined text,
            	// in that order.
            	ArrayList resp = new ArrayList();
            	response_msg = new StringBuffer()
                        .append("codigo de respuesta: ").append(responseCode)
                        .append(" mensaje: ").append(responseMessage).toString();
            	resp.add(new Integer(responseCode));  
            	resp.add(response_msg);
            	final TicketLiverpool ticketLiverpool = ((TicketLiverpool) context.get("transaction"));
            	//Verificacion de Pedido especial SOMS
                if (ticketLiverpool.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION)) {
                	// Both the order and its account number must be present. Any other case,
                	// including a non-cancel type, falls through to the general error below.
                	if ((ticketLiverpool.getSomsOrder() != null && ticketLiverpool.getSomsOrder().getSomsAccountNumber() != null)) {
                	   throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE_PACKAGE, resp.toArray());
                	}
                }
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_ERROR_RESPONSE, resp.toArray());
            }
            String authorizationCode = getAuthorizationCode(response);
            // The emptiness test runs before trimming, so a value of only spaces passes and is
            // stored as an empty string.
            if (authorizationCode == null || authorizationCode.length() <= 0) {
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
            }
            context.put("authorizationCode", authorizationCode.trim());
    	} else {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CICS_DIDNT_RECEIVE_MESSAGE);
    	}
            return null;
	}

}
