/*
 * Reads the client id returned by the CDP client-creation service and records it on the ticket
 * held in the operator session. The session's serialized transaction is cast to TicketLiverpool
 * before the response is looked at. The id is written into the ticket's existing
 * CustomerCdpResponse, or into a new one attached to the ticket. The ticket is then set back on
 * the serialized transaction. All failures while decoding or parsing are caught and logged, so
 * this rule never stops the chain for them.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del alta de cliente en CDP y guarda el idCliente
 * recibido en el ticket de la sesión.
 */
public class ProcessResponseEICCdpAddClienteRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(this.getClass());

	private static final String prfxCdpAddClienteResp = "liverpool.cdp.addCliente.response.";

	@Override
	protected String doIt(Context ctx) {

		byte[] eicResponse = (byte[]) ctx.get("eicResponseMessage");
		OperatorSession operatorSession = (OperatorSession) ctx.get("session");
		// Runs before the null check on the response, so a missing session or a transaction that
		// is not a TicketLiverpool fails even when there is no reply.
		Transaction dummyTransaction = operatorSession.getSerializedTransaction().getTransaction();
		TicketLiverpool ticket = (TicketLiverpool) dummyTransaction;

		if (eicResponse != null) {
			try {
				String response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC - ProcessResponseEICCdpAddClienteRule: " + response);

				if (!StringUtils.isEmpty(response)) {
					// This server-down exception falls into the Throwable handler below and is
					// only logged, not passed on.
					if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA")) {
						logger.error("Error de servicio");
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}

					JSONParser parser = new JSONParser();
					JSONObject jsonObject = (JSONObject) parser.parse(response);
					if (ticket != null) {
						if (ticket.getCustomerCdpResponse() != null) {
							// json-simple parses whole numbers as Long; a non-integer id would
							// fail this cast and be caught by the handler below.
							Long idCliente = (Long) jsonObject
									.get(Messages.get(prfxCdpAddClienteResp + "idCliente"));
							// A missing id is stored as null, which clears any id kept from an
							// earlier call.
							ticket.getCustomerCdpResponse().setIdCliente(idCliente != null ? idCliente.toString() : null);
							logger.error("ID CLIENTE: " + ticket.getCustomerCdpResponse().getIdCliente());

						} else {
							CustomerCdpResponse customerCdpResponse = new CustomerCdpResponse();
							Long idCliente = (Long) jsonObject
									.get(Messages.get(prfxCdpAddClienteResp + "idCliente"));
							customerCdpResponse.setIdCliente(idCliente != null ? idCliente.toString() : null);
							logger.error("idCliente: " + idCliente);
							ticket.setCustomerCdpResponse(customerCdpResponse);
						}
						// Puts the changed ticket back on the session's serialized transaction.
						operatorSession.getSerializedTransaction().setTransaction(ticket);
					}
				}
			} catch(Throwable t) {
				logger.error("error: "+t, t);
			}
		} else {
			logger.error("Error: No response from the remote server.");
		}

		// Cleared on every path, including logged failures, so later rules never see this
		// response.
		ctx.remove("eicResponseMessage");

		return null;
	}

}
