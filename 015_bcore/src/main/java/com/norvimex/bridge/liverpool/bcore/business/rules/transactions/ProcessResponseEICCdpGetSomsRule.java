/*
 * Fills the ticket's CustomerCdpResponse from the CDP SOMS order reply found in the context under
 * "eicResponseMessage". The reply must be a single JSON object, and each field name is looked up
 * through Messages with the getOrderSoms prefix. The session TicketLiverpool's existing
 * CustomerCdpResponse is reused when present. Marker texts, parse failures and wrong field types
 * are logged before any setter runs, so the ticket keeps its previous data, and the reply is
 * removed from the context afterwards.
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

public class ProcessResponseEICCdpGetSomsRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());
	/**
	 * Joined with each field suffix, for example "idCliente", to form the Messages key that names
	 * the JSON field.
	 */
	private final String prefixResponSoms = "liverpool.cdp.getOrderSoms.response.";

	@Override
	protected String doIt(Context context) {
		String response = null;
		String idCliente = null;
		String idClienteTE = null;
		String nombreDeRemitente = null;
		String apellidoPaternoRemitente = null;
		String apellidoMaternoRemitente = null;
		String telefonoCelularRemitente = null;
		String emailRemitente = null;
		String medioPago = null;
		String hashTarjeta = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		OperatorSession operatorSession = (OperatorSession) context.get("session");
        // Done outside the try block, so a missing session or a transaction that is not a
        // TicketLiverpool throws out of this rule.
        Transaction mainTransaction = operatorSession.getSerializedTransaction().getTransaction();
        TicketLiverpool ticket = (TicketLiverpool) mainTransaction;
		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				

				if(!StringUtils.isEmpty(response)) {
					
					// Either marker text means the service failed, and throwing skips all parsing
					// and ticket changes.
					if (response.trim().equals("<CODIGO>03</CODIGO>")
							|| response.trim().equals("ERROR DE SISTEMA")) {
						
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}else {
						JSONParser jsonParser = new JSONParser();
						JSONObject jsonObject = (JSONObject) jsonParser.parse(response);
						// Each field follows the same pattern: an absent key yields "", and a key
						// present with a JSON null yields null. A non-string value throws a
						// ClassCastException that the catch logs.
						idCliente = jsonObject.containsKey(Messages.get(prefixResponSoms + "idCliente"))?  (String) jsonObject.get(Messages.get(prefixResponSoms + "idCliente")):"";
						logger.error("idCliente: " + idCliente);
						idClienteTE = jsonObject.containsKey(Messages.get(prefixResponSoms + "idClienteTE"))? (String) jsonObject.get(Messages.get(prefixResponSoms + "idClienteTE")):"";
						nombreDeRemitente = jsonObject
								.containsKey(Messages.get(prefixResponSoms + "nombreDeRemitente"))? 
								(String) jsonObject.get(Messages.get(prefixResponSoms + "nombreDeRemitente")):"";
						apellidoPaternoRemitente = jsonObject
								.containsKey(Messages.get(prefixResponSoms + "apellidoPaternoRemitente"))?
								(String) jsonObject.get(Messages.get(prefixResponSoms + "apellidoPaternoRemitente")) : "";
						apellidoMaternoRemitente = jsonObject
								.containsKey(Messages.get(prefixResponSoms + "apellidoMaternoRemitente"))? 
								(String) jsonObject.get(Messages.get(prefixResponSoms + "apellidoMaternoRemitente")): "";
						telefonoCelularRemitente = jsonObject
								.containsKey(Messages.get(prefixResponSoms + "telefonoCelularRemitente"))?
								(String) jsonObject.get(Messages.get(prefixResponSoms + "telefonoCelularRemitente")) : "";
						// Non-digits are removed, so "55-1234-5678" is stored as "5512345678".
						if(StringUtils.isNotEmpty(telefonoCelularRemitente)) {
							telefonoCelularRemitente = telefonoCelularRemitente.replaceAll("\\D+","");
						}
						emailRemitente = jsonObject.containsKey(Messages.get(prefixResponSoms + "emailRemitente"))? 
								(String) jsonObject.get(Messages.get(prefixResponSoms + "emailRemitente")) : "";
						medioPago = jsonObject.containsKey(Messages.get(prefixResponSoms + "medioPago"))?
								(String) jsonObject.get(Messages.get(prefixResponSoms + "medioPago")) : "";
						hashTarjeta = jsonObject.containsKey(Messages.get(prefixResponSoms + "hashTarjeta"))?
								(String) jsonObject.get(Messages.get(prefixResponSoms + "hashTarjeta")) : "";
						// Reusing the ticket's object keeps any values set elsewhere for fields
						// not assigned below; a new one is made only when none exists yet.
						CustomerCdpResponse cdpCustomerResponse = ticket.getCustomerCdpResponse();
						if(cdpCustomerResponse == null) {
							cdpCustomerResponse =  new CustomerCdpResponse();
						}
										
						cdpCustomerResponse.setIdCliente(idCliente);
						cdpCustomerResponse.setIdTicketElectronico(idClienteTE);
						cdpCustomerResponse.setNombre(nombreDeRemitente);
						cdpCustomerResponse.setApellidoPaterno(apellidoPaternoRemitente);
						cdpCustomerResponse.setApellidoMaterno(apellidoMaternoRemitente);
						cdpCustomerResponse.setNumerCelular(telefonoCelularRemitente);
						cdpCustomerResponse.setCorreoElectronico(emailRemitente);
						cdpCustomerResponse.setTipoFormaPago(medioPago);

						ticket.setCustomerCdpResponse(cdpCustomerResponse);
					}
				}
				
			
					
			} catch (Throwable e) {
				logger.error("error: " + e, e);
				

			}
		} else {
			logger.error("Error: No response from the remote server.");
		}

		// Removed on every path, including errors, so a later rule does not read this reply again.
		context.remove("eicResponseMessage");
		return null;
	}

}
