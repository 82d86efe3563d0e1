/*
 * Processes the JSON care-contract response. It stores "policy_id" as the ticket's care contract
 * and then takes a warning or success path. For the two plan values checked against
 * Util.isAceptedPlanCare, a "status_code" other than "1" is recorded as a failure and an
 * informational legend is set. errorCreatingContract publishes warning messages; for terminals
 * that are neither mobile nor web it flags an OMS error and asserts
 * "invoiceValidateDataWarningShown" right after removing it, and a failed assertion becomes
 * CREATE_CONTRACT_CARE_WARNING. The success path follows the same pattern with
 * CREATE_CONTRACT_CARE_SUCCESS and the contract number.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Processes the EIC response of the care contract query.
 */
public class ProcessResponseEICConsultaContratoCareRule extends BusinessAbstractRule {
	public static final Logger logger = Logger.getLogger(ProcessResponseEICConsultaContratoCareRule.class);
	private static String IIMFORMACION_PROVEEDOR = null; 
	private static String CONTRATO = null;
	private static String ERROR_ACTIVACION = null;
	/**
	 * Reads the care contract from the response and updates the ticket.
	 * 
	 * @param context context holder.
	 * 
	 * @return always null
	 */
	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("storeOptions", StoreOptions.class).mandatory(
				"session", OperatorSession.class).optional("invoiceEnabled", Boolean.class);
		
		Object eicResponseObject = null;
		byte[] eicResponse = (byte[]) context.get("eicResponseMessage");
		// The ticket's care list drives both the plan selection below and every status update.
		TicketLiverpool ticketLiverpool = (TicketLiverpool) context.get("transaction");
		
		if (eicResponse != null) {
			eicResponseObject = eicResponse;
			String contrato = null;
			String response = null;
			String responseCode = null;
			String informationProv = null;
			try{
				response = new String((byte[]) eicResponseObject, "UTF-8");	
				
				JSONParser parser = new JSONParser();
				
				if (response != null && 
						(!response.trim().equals("<CODIGO>03</CODIGO>") || 
										!response.trim().equals("ERROR DE SISTEMA") || 
											!response.trim().equals("ERROR DE CONEXION"))) {
					
					JSONObject parentObject = ((JSONObject)parser.parse(response));
					
					if(Util.isAceptedPlanCare(ticketLiverpool.getInfoCareList()).equals("SAMSUNG") || Util.isAceptedPlanCare(ticketLiverpool.getInfoCareList()).equals("APPLE")){
						
						// responseCode is set only when "status_code" is present and its trimmed
						// text is not "1". So a non-null responseCode later always means a failure
						// code: "0" gives responseCode "0", while "1" leaves it null.
						if (parentObject.containsKey("status_code") && parentObject.get("status_code") != null && !parentObject.get("status_code").toString().trim().equals("1") ){
							responseCode = parentObject.get("status_code").toString();
						}
					
						if (parentObject.containsKey("policy_id") && parentObject.get("policy_id") != null){
							contrato = parentObject.get("policy_id").toString();
						}
						
						informationProv = Messages.get("warning.aviso.leyend.care.info.samsung");
					}else{
						 if (parentObject.containsKey("policy_id") && parentObject.get("policy_id") != null){
							contrato = parentObject.get("policy_id").toString();
						 }
					}
				}
				// If parsing throws, this line is skipped and the error is only logged. The rule
				// then continues with contrato and responseCode still null. A parsed body without
				// "policy_id" sets the ticket contract to null.
				ticketLiverpool.setContractCare(contrato);
			}catch(Exception e){
				logger.error("error: "+e,e);
			}
			
			/** VALIDACION PARA GENERACION OMS **/
			ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
			
		
			// For a failure code, a ticket with two or fewer items is cancelled outright with
			// CANCEL_CARE_TRANSACTION. Otherwise the warning path runs with errorData true.
			if(responseCode != null && !responseCode.equals("1")){
				if( ticketLiverpool.getTxItems().size() <=2 )
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_CARE_TRANSACTION);
			
				errorCreatingContract(context, response, terminalDao, ticketLiverpool, true);
			}
			
			// With errorData false, this call acts only when the trimmed response is one of the
			// three error markers.
			errorCreatingContract(context, response, terminalDao, ticketLiverpool, false);
			
			if(contrato!= null){
				context.put("contractCare",contrato);
				context.put("informationProvCare", informationProv);
				
				// Mobile and web terminals only get their care status updated. The other terminals
				// go through the OMS flag and the assertion below.
				if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)){
					Util.setStatusCare(ticketLiverpool.getInfoCareList(), context);	
				}else{
					try {
						context.put("isErrorOms", Boolean.TRUE);
						context.put("eicRequestType", context.get("eicRequestType"));
						context.remove("invoiceValidateDataWarningShown");
						// The key is removed just before it is asserted as mandatory. If the
						// assertion fails, the catch sets the care status and raises
						// CREATE_CONTRACT_CARE_SUCCESS carrying the contract number.
						new ContextAssertions(context).mandatory("invoiceValidateDataWarningShown", Boolean.class);
			
					}catch (Exception e) {
						Util.setStatusCare(ticketLiverpool.getInfoCareList(), context);	
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CREATE_CONTRACT_CARE_SUCCESS, new String[]{contrato});
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * Acts only when response is non-null and either matches one of the three trimmed markers or
	 * errorData is true. A null response therefore does nothing, even with errorData true. For
	 * example, "ERROR DE SISTEMA" with errorData false still triggers the warning.
	 */
	public void errorCreatingContract(Context context, String response, ITerminalDAO terminalDao, TicketLiverpool ticketLiverpool, boolean errorData){
		if (response != null && 
				(response.trim().equals("<CODIGO>03</CODIGO>") || 
								response.trim().equals("ERROR DE SISTEMA") || 
									response.trim().equals("ERROR DE CONEXION")||errorData)) {
		
			context.put("errorCreateContract", Messages.get("warning.aviso.error.creando.contrato.apple"));
			context.put("informationProvCare", Messages.get("warning.aviso.leyend.care.info.samsung"));
			
			if(Util.isMobileTerminal(context, terminalDao) || Util.isWebTerminal(context, terminalDao)){
				Util.setStatusCare(ticketLiverpool.getInfoCareList(), context);
			}else{
				try {
					context.put("isErrorOms", Boolean.TRUE);
					context.remove("invoiceValidateDataWarningShown");
					// Mirrors the success path: a failed assertion of the just-removed key leads
					// to the care status update and CREATE_CONTRACT_CARE_WARNING.
					new ContextAssertions(context).mandatory("invoiceValidateDataWarningShown", Boolean.class);
		
				}catch (Exception e) {
					Util.setStatusCare(ticketLiverpool.getInfoCareList(), context);
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CREATE_CONTRACT_CARE_WARNING);
				}
			}
		}
	}

}
