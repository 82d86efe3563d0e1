/*
 * Turns the CDP customer-contact lookup reply, read as UTF-8 bytes from the context under
 * "eicResponseMessage", into a list of CustomerCdpResponse entries on the session's
 * TicketLiverpool. Known error texts stop parsing with the EIC server-down business error. A JSON
 * array yields one entry per element, while an empty array, another JSON value, an empty reply or
 * a missing reply leave the list null. Whether a list was built decides if the ticket is flagged
 * as a new customer; the ticket is then marked as searched and written back to the session. The
 * reply is removed from the context at the end so later rules do not read it again.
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

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Procesa la respuesta del servicio CDP getClienteContacto.
 * 
 */
public class ProcessResponseEICCdpGetClienteContactoRule extends BusinessAbstractRule {

	private final Logger logger = Logger.getLogger(getClass());
	/**
	 * Every JSON field name is looked up through Messages with this prefix plus a suffix, for
	 * example the key ending in "nombres", so the actual field names come from the message
	 * configuration.
	 */
	private static final String prefixCdpGetClienteContactoResp = "liverpool.cdp.getClienteContacto.response.";

	@Override
	protected String doIt(Context context) {
		String response = null;
		String idCliente = null;
		String idClienteTE = null;
		String nombreDeRemitente = null;
		String apellidoPaternoRemitente = null;
		String apellidoMaternoRemitente = null;
		String emailRemitente = null;
		String medioPago = null;
		String tipoFormaPago = null;
		String idAtg = null; 
	    String idMdm = null;
	    String banderaRevisionEmail = null;
		List<CustomerCdpResponse> clientesCDPList = null;
		CustomerCdpResponse cdpCustomerResponse = null;
		// A null value here skips parsing, but the ticket is still updated below as having found
		// no customers.
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		OperatorSession operatorSession = (OperatorSession) context.get("session");
        // Read outside the try block, so a missing session or a transaction that is not a
        // TicketLiverpool fails with an exception that is not caught in this rule.
        Transaction mainTransaction = operatorSession.getSerializedTransaction().getTransaction();
        TicketLiverpool ticket = (TicketLiverpool) mainTransaction;
		if (eicResponse != null) {
			try {
				response = new String(eicResponse, "UTF-8");
				logger.error("ResponseBC GetClienteContacto: " + response);
				

				if(!StringUtils.isEmpty(response)) {
					
					// These marker texts arrive instead of JSON when the service fails, and
					// throwing here stops the parser from ever seeing them.
					if (response.trim().equals("<CODIGO>03</CODIGO>")
							|| response.trim().equals("ERROR DE SISTEMA") || response.equals("ERROR DE CONEXION")) {
						logger.error("Error de ProcessResponseEICCdpGetClienteContactoRule");
						throw BcBusinessExceptionFactory
								.create(ErrorCodesLiverpool.ERROR_EIC_SERVER_DOWN);
					}else {
						JSONParser jsonParser = new JSONParser();
						Object obj = jsonParser.parse(response);
						// En caso de que respuesta sea JSONArray
						if(obj instanceof JSONArray) {
							JSONArray array = (JSONArray) jsonParser.parse(response);
							if(array != null) {
								if(array.size() > 0) {
									for(int i =0; i< array.size(); i++){
										JSONObject jsonObject = (JSONObject) array.get(i);
										cdpCustomerResponse =  new CustomerCdpResponse();
										// json-simple parses integral JSON numbers as Long, so the
										// id must be an integer; a missing key gives null, and a
										// decimal or text value throws a ClassCastException that
										// the outer catch logs.
										Long idClienteLong = (Long) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp + "id_cliente"));
										logger.error("idCliente: " + idClienteLong);
										idCliente = idClienteLong != null ? idClienteLong.toString() : null;
										
												
										cdpCustomerResponse.setIdCliente(idCliente);
										Long idClienteTiLong = (Long) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp + "id_cliente_ticket_electronico"));
										idClienteTE=idClienteTiLong+"";
										cdpCustomerResponse.setIdTicketElectronico(idClienteTE);
										nombreDeRemitente = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp + "nombres"));
										cdpCustomerResponse.setNombre(nombreDeRemitente);
										apellidoPaternoRemitente = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "apellido_paterno"));
										cdpCustomerResponse.setApellidoPaterno(apellidoPaternoRemitente);
										apellidoMaternoRemitente = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "apellido_materno"));
										cdpCustomerResponse.setApellidoMaterno(apellidoMaternoRemitente);
										emailRemitente = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "correo_electronico"));
										cdpCustomerResponse.setCorreoElectronico(emailRemitente);
										medioPago = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "forma_pago"));
										cdpCustomerResponse.setFormaPago(medioPago);
										tipoFormaPago= (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "tipo_forma_pago"));
										cdpCustomerResponse.setTipoFormaPago(tipoFormaPago);
										idAtg=(String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "idAtg"));
										cdpCustomerResponse.setIdAtg(idAtg);
										idMdm=(String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "idMdm"));
										cdpCustomerResponse.setIdMdm(idMdm);
										// The review flag is optional: only when it is present,
										// non-empty and equal to the configured mail_invalido
										// value is the entry marked as having an invalid mail, and
										// nothing here sets it back to false.
										if(jsonObject.containsKey(Messages.get(prefixCdpGetClienteContactoResp+ "banderaRevisionEmail"))) {
											banderaRevisionEmail=(String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "banderaRevisionEmail"));
											cdpCustomerResponse.setBanderaRevisionEmail(banderaRevisionEmail);
											if(StringUtils.isNotEmpty(cdpCustomerResponse.getBanderaRevisionEmail()) && cdpCustomerResponse.getBanderaRevisionEmail().equals(Messages.get(prefixCdpGetClienteContactoResp + "mail_invalido"))) {
												cdpCustomerResponse.setMailInvalido(true);
											}
										}
										// Every run of non-digits is stripped, so "(55) 1234-5678"
										// becomes "5512345678"; null or empty values are stored
										// unchanged.
										String numCel = (String) jsonObject.get(Messages.get(prefixCdpGetClienteContactoResp+ "numero_celular"));
										if(StringUtils.isNotEmpty(numCel)) {
											numCel = numCel.replaceAll("\\D+","");
										}
										cdpCustomerResponse.setNumerCelular(numCel);
										// The list is created lazily so it stays null unless at
										// least one element was read, and that null is what later
										// marks the customer as new. If an element fails partway
										// through the array, the entries added before it are kept.
										if(clientesCDPList == null) {
											clientesCDPList = new ArrayList<>();
										}
										clientesCDPList.add(cdpCustomerResponse);
									}
									logger.error("CDP - GET CLIENTE CONTACTO realizado con \u00e9xito.");
								}else {
									logger.error("Cliente no encontrado.");
								}
								
							}
						}else {
							logger.error("Error en el servicio al encontrar un cliente.");
						}
					}
				}
				
			
					
			} catch (Throwable e) {
				logger.error("error en GetClienteContacto" + e, e);
				

			}
		} else {
			logger.error("Error: No response from the remote server.");
		}
		logger.error("Lista de registros encontrados: " + clientesCDPList);
		// A null list is stored as is when nothing was found. A list means an existing customer
		// and drops "busquedaCliente" from the context; no list means a new customer.
		ticket.setClientesList(clientesCDPList);
		if(clientesCDPList  != null) {
			ticket.setNewCustomer(false);
			context.remove("busquedaCliente");
		}else {
			ticket.setNewCustomer(true);
		}
		// The search flag and the write-back reach every path past the session lookup, including
		// failed or empty replies.
		ticket.setRealizoBusquedaCliente(true);
		operatorSession.getSerializedTransaction().setTransaction(ticket);
		context.remove("eicResponseMessage");
		return null;
	}

	
}
