/*
 * Turns the customer-data (CDP) lookup reply, stored in the context as raw bytes, into
 * CustomerCdpResponse records and files them on the TicketLiverpool held in the operator session.
 * The card number comes from the payment transaction's additional data and is masked to its last
 * four characters. The unmasked number keys the ticket's card map, where new records go ahead of
 * any already stored for that card. When nothing parses, a placeholder record is stored instead.
 * The raw reply is removed from the context at the end, and the rule returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.TerminalTenderConfigLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICCdpConsultaDatosClienteRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Prefix joined to each field name and resolved through Messages.get to obtain the JSON key
	 * that is read.
	 */
	private static final String prefixConsultaCdpResp = "liverpool.cdp.consulta.response.";

	@Override
	protected String doIt(Context context) {
		// Get the response message of the CDP
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

		// Getting session
		OperatorSession session = (OperatorSession) context.get("session");
		// Getting Serializedransaction and Transaction
		Transaction transaction = session.getSerializedTransaction().getTransaction();

		// Cast to TicketLiverpool
		TicketLiverpool ticketLiverpool = (TicketLiverpool) transaction;

		// Getting cardsMap from transaction
		Map tarjetas = ticketLiverpool.getTarjetasMap();
		// Stays null until a record is added; each later branch creates it on demand, so it can
		// end up holding new records, stored records, a placeholder, or a mix.
		List cdpsTarjeta = null;

		//Get transaction payment
		PaymentTransaction paymentTransaction = (PaymentTransaction) context.get("paymentTransaction");
		//Setting temp input when not is a vale monedero
		InputMessageLiverpoolDTO inputDTO = null;
		//TerminalTenderConfig
		TerminalTenderConfigLiverpool tender = (TerminalTenderConfigLiverpool) context.get("terminalTenderConfig");
		//Set Card Number
		String cardNumber = "";
		// session, paymentTransaction and terminalTenderConfig are dereferenced outside the try,
		// so a missing one ends the rule with an exception rather than the logged-and-continue
		// handling of the parse step. Without an input DTO the card number stays empty.
		if(paymentTransaction.getAdditionalData("ad_InputDto") != null) {
			inputDTO = (InputMessageLiverpoolDTO) paymentTransaction.getAdditionalData("ad_InputDto");
			cardNumber = inputDTO.getAccount();
		}
		logger.debug("CardNumber: ****" + StringUtils.right(cardNumber, 4));
		int idGsa = tender.getGsaId();

		// For the monedero tender, the payment's "account" value replaces the DTO account as the
		// card number, but only when that value is present.
		if(idGsa == ConstantsLiverpoolModel.TenderConstants.VALE_MONEDERO_GSA.intValue()){
			logger.debug("Es monedero!!");
			String ad_account = (String)paymentTransaction.getAdditionalData("account");
			if(ad_account != null){
				cardNumber = ad_account;
				logger.debug("Monedero: ****" + StringUtils.right(cardNumber, 4));
				logger.debug("soy vale monedero ****" +StringUtils.right(cardNumber, 4));
			}
		}

		//Mask Card Number
		String maskedCardNumber = "";
		// Keeps the last four characters and stars the rest, e.g. "1234567890" gives "******7890".
		// A number of four or fewer characters is kept unmasked.
		if(StringUtils.isNotEmpty(cardNumber) && cardNumber.length() > 4){
			for (int i = 0; i < cardNumber.length() - 4; i++) {
				maskedCardNumber += "*";
			}
			maskedCardNumber += cardNumber.substring(cardNumber.length() - 4, cardNumber.length());

		}else{
			maskedCardNumber = cardNumber;
		}
		
		//CDP response object.
		CustomerCdpResponse customerCdpResponse = null;

		// Parsing the EIC Response
		try {
			if (eicResponse != null) {
				String response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC: " + response);
								
				// The listed plain-text error replies raise ERROR_EIC_SERVER_DOWN. The catch below
				// takes any Throwable, so that exception is only logged, and the rule goes on to
				// the card-map steps with no parsed record.
				if(!StringUtils.isEmpty(response)){
					//check if is the error "ERROR DE SISTEMA"
					if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA") || response.equals("ERROR DE CONEXION")) {
						logger.error("Error de servicio");
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}
					
					JSONParser parser = new JSONParser();
					Object objRespuesta = parser.parse(response);
					// Only a top-level JSON array is read. Any other JSON value is logged as a
					// service error and leaves no parsed record.
					if(objRespuesta instanceof JSONArray){
					
						JSONArray jsonArray = (JSONArray) parser.parse(response);
						if (jsonArray != null) {
							for (int ii = 0; ii < jsonArray.size(); ii++) {
								JSONObject jsonObject = (JSONObject) jsonArray.get(ii);
								// A new record is built per array element. After the loop
								// customerCdpResponse holds the last element, which is the one
								// later set on the ticket.
								customerCdpResponse = new CustomerCdpResponse();
								logger.error("ResponseJSON: " + jsonObject.toJSONString());
								
								// Set the values to the CustomerCDP object in order.
								Long idCliente = (Long)jsonObject.get(Messages.get(prefixConsultaCdpResp + "idCliente"));
								logger.debug("idCliente: " + idCliente);
								customerCdpResponse.setIdCliente(idCliente!=null? idCliente.toString() : null);
								Long idTicketElectronico = ((Long) jsonObject.get(Messages.get(prefixConsultaCdpResp + "idTicketElectronico")));
								// Concatenation turns an absent id into the text "null" rather
								// than null.
								customerCdpResponse.setIdTicketElectronico(idTicketElectronico + "");
								customerCdpResponse.setNombre((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "nombres")));
								customerCdpResponse.setApellidoPaterno((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "apellidoPaterno")));
								customerCdpResponse.setApellidoMaterno((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "apellidoMaterno")));
								customerCdpResponse.setCorreoElectronico((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "correoElectronico")));
								customerCdpResponse.setNumerCelular((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "numeroCelular")));
								customerCdpResponse.setFormaPago((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "formaPago")));
								customerCdpResponse.setTipoFormaPago((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "tipoFormaPago")));
								customerCdpResponse.setIdAtg((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "idAtg")));
								customerCdpResponse.setIdMdm((String) jsonObject.get(Messages.get(prefixConsultaCdpResp + "idMdm")));
	
								//Set the masked card.
								customerCdpResponse.setTerminacionTarjeta(maskedCardNumber);
								//Sobreescribir el tipo de forma de pago con el que esta configurado el TerminalTenderConfig.
								customerCdpResponse.setTipoFormaPago(tender.getGsaId().toString());
								
								// The payment type was just overwritten with the tender's GSA id.
								// As a result, the account gets the unmasked card number for every
								// tender except the card tender.
								String tipoPago = customerCdpResponse.getTipoFormaPago();
								if(tipoPago == null || !tipoPago.equals(""+ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)){
									customerCdpResponse.setAccount(cardNumber);
								}
								//en el caso de ser online
								if(idTicketElectronico != null && idTicketElectronico.intValue() == 0){
									String token = (String) context.get("onlineToken");
									logger.debug("Es idAtg, hash:"+token);
									customerCdpResponse.setAccount(token);
									//a quien no es online y si es tarjeta se muestra la tarjeta
									//para el resto se muestra el hash o account, y se guarda la tarjeta directamente
									tipoPago = context.getString("tipoFormaPago");
									String cardType = (String) paymentTransaction.getAdditionalData("adCardPaymentCardType");
									customerCdpResponse.setCardType(cardType);
									if(tipoPago == null || !tipoPago.equals("" + ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)){
										customerCdpResponse.setAccount(cardNumber);
									}
									customerCdpResponse.setTipoFormaPago(tipoPago);
									logger.debug("Valor final de hash:" + customerCdpResponse.getAccount());
								}
								
								if(cdpsTarjeta == null) {
									cdpsTarjeta = new ArrayList();
								}
								cdpsTarjeta.add(customerCdpResponse);
	
								logger.debug("CDP - Customer Data loaded.");
	
								// Each record with a non-empty email or phone overwrites the
								// context value, so with several records the last such one wins.
								if(StringUtils.isNotEmpty(customerCdpResponse.getCorreoElectronico())) {
									context.put("customerEmail", customerCdpResponse.getCorreoElectronico());
								}
	
								if(StringUtils.isNotEmpty(customerCdpResponse.getNumerCelular())) {
									context.put("customerPhone", customerCdpResponse.getNumerCelular());
								}
							}
						}
					}else{//Respuesta Errorea
						logger.error("Error: En el servicio de forma de pago.");
					}
				}
			} else {
				logger.error("Error: No response from the remote server.");
			}
		} catch (Throwable e) {
			logger.error("error: " + e, e);
		}
		
		// Records already stored under this card are appended after the newly parsed ones, and the
		// combined list replaces the map entry below.
		if(tarjetas == null){
			tarjetas = new HashMap();
		}

		if(tarjetas.get(cardNumber) != null){
			List tarjetasMapList = (List) tarjetas.get(cardNumber);
			if(cdpsTarjeta == null) {
				cdpsTarjeta = new ArrayList();
			}
			cdpsTarjeta.addAll(tarjetasMapList);
		}

		//Si no encontramos hemos de crear un registro dummy para el resto de pasos
		if(customerCdpResponse == null){
			// Placeholder used when nothing parsed, carrying the masked card and the tender's GSA
			// id, so later steps still find an entry for the card.
			customerCdpResponse = new CustomerCdpResponse();
			//set the masked card
			customerCdpResponse.setTerminacionTarjeta(maskedCardNumber);
			customerCdpResponse.setTipoFormaPago(tender.getGsaId().toString());
			String tipoPago = context.getString("tipoFormaPago");
			if(tipoPago == null || !tipoPago.equals("" + ConstantsLiverpoolModel.TenderConstants.CARD_TENDER_GSA)){
				customerCdpResponse.setAccount(cardNumber);
			}

			if(cdpsTarjeta == null) {
				cdpsTarjeta = new ArrayList();
			}
			
			// This assignment comes last, so the placeholder's account is the onlineToken value,
			// or null when the context has none, whatever the check above set.
			String token = (String) context.get("onlineToken");
			logger.debug("Token-> " + token);
			customerCdpResponse.setAccount(token);
        	
			logger.debug("Agregamos cliente a lista de la tarjeta: " + maskedCardNumber + " registro: " + customerCdpResponse.toString());
        	
			cdpsTarjeta.add(customerCdpResponse);
		}
		else{
			//Add the customer data obtained from CDP.
			ticketLiverpool.setCustomerCdpResponse(customerCdpResponse);
		}

		logger.debug("cardNumber:" + maskedCardNumber + " cdpsTarjeta:" + cdpsTarjeta);
        	
		// Keyed by the unmasked card number, the same key read in the earlier lookup, so repeated
		// runs for one card accumulate records in its list.
		tarjetas.put(cardNumber, cdpsTarjeta);
		ticketLiverpool.setTarjetasMap(tarjetas);

		//Set the ticket back inside the serialized transaction
		session.getSerializedTransaction().setTransaction(ticketLiverpool);

		// Removing the raw reply keeps it from being read again by later rules that share this
		// context.
		context.remove("eicResponseMessage");

		return null;
	}

}
