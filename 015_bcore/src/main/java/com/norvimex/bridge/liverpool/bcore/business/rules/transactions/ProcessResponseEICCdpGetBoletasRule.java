/*
 * Reads the GetBoletas reply from the context as UTF-8 JSON and copies each element's customer and
 * ticket fields onto the CustomerCdpResponse of the TicketLiverpool stored under "transaction".
 * The ticket's existing response object is reused, or created when absent, so fields not set here
 * keep their earlier values. With several elements, the last one's values remain. Failures are
 * caught and logged, including the server-down error raised for plain-text error replies, and the
 * raw reply is removed before returning null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.exceptions.BcBusinessException;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CustomerCdpResponse;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Class to process the GetBoletas service operation.
 */
public class ProcessResponseEICCdpGetBoletasRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());

	/**
	 * Prefix joined to each field name and resolved through Messages.get to obtain the JSON key.
	 */
	private final String prefixResponGetBoleta = "liverpool.cdp.getBoletas.response.";
	
	@Override
	protected String doIt(Context context) {
		// Retrieve response message
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");

		// Parsing the EIC Response
		try {
			if (eicResponse != null) {
				String response = new String(eicResponse, "UTF-8");
				// The plain-text error replies raise ERROR_EIC_SERVER_DOWN. The
				// BcBusinessException catch below only logs it, so the ticket is left unchanged.
				if(!StringUtils.isEmpty(response)){
					//check if is the error "ERROR DE SISTEMA"
					if (response.trim().equals("<CODIGO>03</CODIGO>") || response.trim().equals("ERROR DE SISTEMA") || response.equals("ERROR DE CONEXION")) {
						logger.error("Error de servicio");
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}

					logger.error("GetBoletas Response: " + response);
					JSONParser parser = new JSONParser();
					// The cast expects a top-level array. A JSON object would raise
					// ClassCastException, which the generic catch logs.
					JSONArray jsonArray = (JSONArray) parser.parse(response);
					Long idCliente = null;
					String idClienteTicketElectronico;
					String nombreClienteTicketElectronico,correoTicketElectronico, seImprimioTicket, formaPago;
					String tarjeta, apellidoPaternoDestinatario,apellidoMaternoDestinatario, telefonoAsociadoEntrega, idATG;
					// A null or empty array leaves the ticket untouched.
					if (jsonArray != null && jsonArray.size() > 0) {
						JSONObject jsonObject;
						for (int i = 0; i < jsonArray.size(); i++) {
							jsonObject = (JSONObject) jsonArray.get(i);
							// Set the values to the CustomerCDP object in order.
							idCliente = (Long)jsonObject.get(Messages.get(prefixResponGetBoleta + "idCliente"));
							logger.error("idCliente: " + idCliente);
							// Concatenation turns an absent id into the text "null". The optional
							// string fields below fall back to an empty string when their key is
							// missing.
							idClienteTicketElectronico = ((Long) jsonObject.get(Messages.get(prefixResponGetBoleta + "idClienteTicketElectronico"))) + "";
							nombreClienteTicketElectronico = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "nombreClienteTicketElectronico"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "nombreClienteTicketElectronico")):"";
							correoTicketElectronico = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "correoTicketElectronico"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "correoTicketElectronico")):"";
							seImprimioTicket = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "seImprimioTicket"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "seImprimioTicket")):"";
							formaPago = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "formaPago"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "formaPago")):"";
							tarjeta = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "tarjeta"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "tarjeta")):"";
							apellidoPaternoDestinatario = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "apellidoPaternoDestinatario"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "apellidoPaternoDestinatario")):"";
							apellidoMaternoDestinatario = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "apellidoMaternoDestinatario"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "apellidoMaternoDestinatario")):"";
							telefonoAsociadoEntrega = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "telefonoAsociadoEntrega"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "telefonoAsociadoEntrega")):"";
							idATG = jsonObject.containsKey(Messages.get(prefixResponGetBoleta + "IdATG"))?(String) jsonObject.get(Messages.get(prefixResponGetBoleta + "IdATG")):"";
							// Retrieve the ticket and set the customerCdp
							TicketLiverpool ticketLiverpool = (TicketLiverpool)context.get("transaction");
							CustomerCdpResponse cdp = ticketLiverpool.getCustomerCdpResponse();

							if(cdp == null){
								cdp = new CustomerCdpResponse();
							}

							// SI is rewritten to YES because BooleanUtils.toBoolean accepts yes,
							// true and on (ignoring case) but not SI. For example, "SI" becomes
							// true, while "NO" or an empty value becomes false.
							if(seImprimioTicket != null){
								seImprimioTicket = seImprimioTicket.replaceAll("SI", "YES");
							}

							// Every field is overwritten, so an empty string from a missing key
							// replaces any earlier value on the reused response.
							cdp.setTipoFormaPago(formaPago);
							cdp.setIdCliente(idCliente != null ? idCliente.toString() : null);
							cdp.setIdTicketElectronico(idClienteTicketElectronico);
							cdp.setNombre(nombreClienteTicketElectronico);
							cdp.setCorreoElectronico(correoTicketElectronico);
							cdp.setApellidoPaterno(apellidoPaternoDestinatario);
							cdp.setApellidoMaterno(apellidoMaternoDestinatario);
							cdp.setNumerCelular(telefonoAsociadoEntrega);
							cdp.setIdAtg(idATG);
							cdp.setSeImprimioTicket(BooleanUtils.toBoolean(seImprimioTicket));
							ticketLiverpool.setCustomerCdpResponse(cdp);
						}
					}
				}
			} else {
				logger.error("Error: No response from the remote server.");
			}
		} catch (ParseException e) {
			logger.error("ParseError: " + e, e);
		} catch (BcBusinessException e) {
			logger.error("error: " + e, e);
		} catch (Exception e) {
			logger.error("error: " + e, e);
		}

		// The reply is removed whether or not parsing succeeded, so later rules do not see it.
		context.remove("eicResponseMessage");

		return null;
	}

}
