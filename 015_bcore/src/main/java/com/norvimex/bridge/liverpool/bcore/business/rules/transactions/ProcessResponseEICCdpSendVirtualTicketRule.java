/*
 * Checks the CDP digital-ticket send reply and marks the ticket as digital when the service says
 * the request is being processed. For split tickets the ticket comes from the context under
 * "transaction"; otherwise it comes from the operator session, with the context entry as fallback.
 * For non-split tickets the updated ticket is written back to the session. Any parsed non-error
 * reply sets "sendVirtualTicketResponse" in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del servicio CDP de envio de ticket digital.
 * 
 */
public class ProcessResponseEICCdpSendVirtualTicketRule extends BusinessAbstractRule {
	private final Logger logger = Logger.getLogger(getClass());
	/**
	 * Compared ignoring case with the reply field, so "PROCESSING REQUEST" also counts as
	 * accepted.
	 */
	private  static final String PROCESSING = "Processing request";

	@Override
	protected String doIt(Context context) {
		String response = null;
		String respuesta = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		OperatorSession operatorSession = (OperatorSession) context.get("session");
		TicketLiverpool ticketLiverpool = null;
        boolean isSplitTicket = context.getBool("isSplitTicket");
        if(isSplitTicket) {
            ticketLiverpool = (TicketLiverpool) context.get("transaction");
        }else {
            Transaction mainTransaction = null;
            try {
                mainTransaction = operatorSession.getSerializedTransaction()
                        .getTransaction();
            }catch(Exception exception) {
				// Any failure reading the session, such as a missing session, falls back to the
				// transaction stored in the context.
				mainTransaction = (Transaction) context.get("transaction");
            }
            ticketLiverpool = (TicketLiverpool) mainTransaction;
        }

		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC - ProcessResponseEICCdpSendVirtualTicket: " + response);
				

				if(!StringUtils.isEmpty(response)) {
					
					if (response.trim().equals("<CODIGO>03</CODIGO>")
							|| response.trim().equals("ERROR DE SISTEMA") || response.equals("ERROR DE CONEXION")) {
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}else {
						JSONParser jsonParser = new JSONParser();
						JSONObject jsonObject = (JSONObject) jsonParser.parse(response);
						respuesta = (String) jsonObject
								.get(Messages.get("liverpool.cdp.sendVirtualTicket.response"));
						// A null ticket skips the flag, so a reply without a resolvable ticket
						// raises no NullPointerException.
						if( StringUtils.isNotEmpty(response) && PROCESSING.equalsIgnoreCase(respuesta) && ticketLiverpool != null ){
							ticketLiverpool.setDigitalTicket(true);
							// Split tickets are not stored in the session, so only the main ticket
							// is written back. A failed write is logged at debug level and does
							// not stop the rule.
							if(!isSplitTicket ) {
								try {
									operatorSession.getSerializedTransaction().setTransaction(ticketLiverpool);
								}catch(Exception exception) {
									logger.debug("No se pudo serializar el ticket.");
								}
							}

						}
						// Set after any parsed non-error reply, even when the status did not match
						// and the ticket was not flagged.
						context.put("sendVirtualTicketResponse", true);
						logger.debug("CDP - Ticket digital enviado.");
					}
				}
				
			
					
			} catch (Exception e) {
				logger.error("Ocurri\u00f3 un error al enviar ticket digital.");
				logger.error("error: " + e, e);
			}
		} else {
			logger.error("error Respuesta nula ");
		}

		context.remove("eicResponseMessage");
		return null;

	}

}
