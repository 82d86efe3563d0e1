/*
 * Handles the reply to an order-cancellation call. The reply is examined only when the context
 * holds both the reply bytes and a transaction. It is decoded as UTF-8, checked against the
 * server-down marker, and otherwise parsed as JSON. Exceptions raised while checking are caught
 * and logged. The reply bytes are removed from the context before returning.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.axis.utils.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Rule that processes the WS response for order cancelation.
 * 
 */
public class ProcessResponseEICOrderCancelationRule extends
		BusinessAbstractRule {



	public static final Logger logger = Logger
			.getLogger(ProcessResponseEICOrderCancelationRule.class);

	

	protected String doIt(Context context) {
		logger.error("*** Response Order cancelations WS ***");

		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		

		if (eicResponse != null) {
			TicketLiverpool ticketLiverpool = (TicketLiverpool) context
					.get("transaction");

			// Without a transaction the reply is never examined, but it is still removed below.
			if (ticketLiverpool != null) {
				try {

					String response = new String(eicResponse, "UTF-8");
					
					
					logger
							.error("ResponseBC: " + response);

					
					
					// An empty reply skips both the marker check and the JSON parse.
					if(!StringUtils.isEmpty(response)){
						if (response.trim().equals("<CODIGO>03</CODIGO>")) {
							throw BcBusinessExceptionFactory
									.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
						}else{
							JSONParser parser = new JSONParser();
							// A reply whose top level is not a JSON object fails this cast and
							// lands in the catch, as does invalid JSON.
							JSONObject json = (JSONObject) parser.parse(response);
							
						}
							
					}
					
				 
				} catch (Exception e) {
					logger.error("error: " + e, e);
				}
			}
		}
		context.remove("eicResponseMessage");
		return null;
	}
}
