/*
 * Interprets the EIC reply for an Apple or Samsung care plan in two phases, chosen by whether the
 * ticket is paid. Before payment it checks plan approval, records the care type and device model
 * in the context and ticket, and maps any failure to one of several business errors. After payment
 * it reads the registration status and policy id and, through errorCreatingContract, records
 * contract warnings and the care status. Both phases share the context keys eicResponseMessage and
 * transaction, the errorgetInformationSalesCare context flag and the ticket's errorGetCare flag,
 * and for Apple products the rule can end by building the selectable care schemes with
 * createListAppleCare.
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
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Esquema;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ProcessResponseEICSalesPlanApprovalCareRule extends BusinessAbstractRule {

	private static final Logger logger =  Logger.getLogger(ProcessSequenceOfflineResponseRule.class);
	
	@Override
	protected String doIt(Context context) {
		// storeOptions is required because createListAppleCare later casts it to
		// StoreLiverpoolOptions.
		new ContextAssertions(context)
		.mandatory("storeOptions", StoreOptions.class)
		.mandatory("session", OperatorSession.class)
		.optional("invoiceEnabled", Boolean.class);	
		byte[] bytesEicResponse = (byte[])context.get("eicResponseMessage");
		// A transaction must be present, as isPaid is called on it without a null check.
		TicketLiverpool ticketLiverpool= (TicketLiverpool) context.get("transaction");
		if(!ticketLiverpool.isPaid())
		{
			try
			{
				// Once an earlier run has flagged a failed care lookup, the rule returns at once
				// and also skips building the Apple scheme list.
				if(context.getBool("errorgetInformationSalesCare"))
				return null;
				if(bytesEicResponse!=null)
				{
					String sResponse = new String(bytesEicResponse, "UTF-8");
					
					JSONParser parser=new JSONParser();
						
					boolean isError = false;
					
					Boolean salesRequestApproved = null;
							
					
					// These fixed replies mark a failed call; this exception, like every one
					// raised in this try, is caught below and remapped.
					if (sResponse!=null && (sResponse.trim().equals("<CODIGO>03</CODIGO>") || sResponse.trim().equals("ERROR DE SISTEMA") 
						|| sResponse.trim().equals("ERROR DE CONEXION")) ) 
					{
						throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_PLAN_INFORMATION_CARE);
					}
					// A reply that is not JSON makes the parser throw, which also ends in the
					// catch below.
					JSONObject parentObject = (JSONObject) parser.parse(sResponse);
					
					// Approval and a care quantity of 1 are set before validity is checked, so
					// they stay set if a Samsung check then fails.
					salesRequestApproved=true;
					context.put("salesRequestApproved",salesRequestApproved);
					ticketLiverpool.setItemQTYCare(new Integer(1));
					if(Util.isProductApple(context))
					{
						context.put("careType","APPLE");
						ticketLiverpool.setTypeCare("APPLE");
					}else if(Util.isProductSamsung(context)){
						context.put("careType","SAMSUNG");
						ticketLiverpool.setTypeCare("SAMSUNG");
					}
					//Si es Samsung Care
					if(!Util.isProductApple(context))
					{
						if(parentObject.containsKey("data") && parentObject.get("data")!=null){
							JSONObject data = (JSONObject)parentObject.get("data");
							// If data has no validity entry, nothing is set and no error is
							// raised.
							if(data.containsKey("validity") && data.get("validity")!=null){
								// Boolean.valueOf is true only for the text true in any letter
								// case, so a value such as "1" counts as invalid.
								Boolean tempo = Boolean.valueOf(data.get("validity").toString());
								
								if(!tempo){
									// Both flags are set before throwing: the ticket flag makes
									// the catch choose 11625, and the context flag makes later
									// runs return early.
									ticketLiverpool.setErrorGetCare(true);
									context.put("errorgetInformationSalesCare",Boolean.TRUE);
									throw	BcBusinessExceptionFactory.create(11625);
								}else{
									context.put("salesPlanCareApproval",Boolean.TRUE);	
									logger.error("El plan samsungCare se puede vender");
									if(data.containsKey("device_model_id")&& data.get("device_model_id")!=null)
										context.put("deviceModelId",data.get("device_model_id"));
									if(data.containsKey("device_model_full_id") && data.get("device_model_full_id")!=null)
										context.put("deviceModelFullId", data.get("device_model_full_id"));
									
								}
							}
						}else{
							logger.error("El plan samsungCare no se puede vender");
							ticketLiverpool.setErrorGetCare(true);
							context.put("errorgetInformationSalesCare",Boolean.TRUE);
							throw	BcBusinessExceptionFactory.create(11625);
						}
					}
				
				}
			}catch(Exception e){
				// Every failure in the approval phase lands here and is re-raised with a code
				// chosen in this order: cross-sale lists present, ticket error flag set, Apple
				// plan accepted, else the generic plan-information error.
				logger.error("Error " + e );
				context.put("planAppleItemSeq",null);
				if(context.get("warratiesList")!=null || context.get("segurosList")!=null){
					throw	BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_NOT_SALES_PLAN_CARE_CROSS);
				}else{
					if(ticketLiverpool.isErrorGetCare()){
						// The ticket flag is cleared so a later failure is not reported as 11625
						// again, while the context flag stays set.
						ticketLiverpool.setErrorGetCare(false);
																							
						throw	BcBusinessExceptionFactory.create(11625);
					}else if(context.getBool("aceptedPlanApple")){
						// With an accepted Apple plan, an extemporaneous sale gets 11623 and any
						// other sale gets 11640.
						if(ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))
							throw	BcBusinessExceptionFactory.create(11623);
						else
							throw	BcBusinessExceptionFactory.create(11640);
					}
					else
						throw	BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_GET_PLAN_INFORMATION_CARE);
				}
			}
		}else{
			if(bytesEicResponse!=null)
			{
				String sResponse = null,contrato=null,statusCode=null,informationProv=null;
				try
				{
					
					sResponse = new String(bytesEicResponse, "UTF-8");
					
					boolean isError = false;
					JSONParser parser=new JSONParser();
			
					// In the paid phase the fixed failure replies and any read or parse error all
					// end as CANCEL_CARE_TRANSACTION.
					if (sResponse!=null && (sResponse.trim().equals("<CODIGO>03</CODIGO>") || sResponse.trim().equals("ERROR DE SISTEMA") 
						|| sResponse.trim().equals("ERROR DE CONEXION")) ) 
					{
						throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_CARE_TRANSACTION);
					}
					
					JSONObject parentObject = (JSONObject) parser.parse(sResponse);
					// Registration data is read only when the accepted plan is SAMSUNG or APPLE;
					// otherwise statusCode and contrato stay null and no contract is recorded.
					if(Util.isAceptedPlanCare(ticketLiverpool.getInfoCareList()).equals("SAMSUNG")||
							Util.isAceptedPlanCare(ticketLiverpool.getInfoCareList()).equals("APPLE")){
						
						/* Obtenemos el valor de data */
						if(parentObject.containsKey("data") && parentObject.get("data")!=null){
							JSONObject data = (JSONObject)parentObject.get("data");
							
							if(data.containsKey("registration") && data.get("registration")!=null){								
								JSONObject registration = (JSONObject)data.get("registration");
								
								// Only status "1" reads policy_id: status 1 with policy_id 987
								// gives contrato "987", while status 2 leaves it null; a missing
								// status throws and ends as CANCEL_CARE_TRANSACTION.
								if(registration.get("status").toString().trim().equals("1")){
									statusCode=registration.get("status").toString();
									if(registration.containsKey("policy_id")&&registration.get("policy_id")!=null)
										contrato=registration.get("policy_id").toString();
								}else{
									statusCode=registration.get("status").toString();
								}
							}
						}
						informationProv = Messages.get(("warning.aviso.leyend.care.info.samsung"));
					}
				}
				catch(Exception ex)
				{
					logger.error("error: " + ex, ex );
					throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_CARE_TRANSACTION);
				}

				ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
				// A status other than 1 cancels the care sale when the ticket has at most two
				// items; with more items the sale goes on and only the contract error is recorded.
				if(statusCode!=null&&!statusCode.equals("1")){
					if((ticketLiverpool.getTxItems().size())<=2)
						throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CANCEL_CARE_TRANSACTION);
					errorCreatingContract(context,sResponse,terminalDao,ticketLiverpool,true);
					
				}
				// Called with regCareError false, it acts only if the reply is one of the fixed
				// failure texts.
				errorCreatingContract(context,sResponse,terminalDao,ticketLiverpool,false);
				if(contrato!=null){					
					context.put("contractCare",contrato);
					context.put("informationProvCare",informationProv);
					// Mobile and web terminals get the care status set directly; other terminals
					// go through the assertion below.
					if(Util.isMobileTerminal(context,terminalDao) || Util.isWebTerminal(context,terminalDao) ){
						Util.setStatusCare(ticketLiverpool.getInfoCareList(),context);
					}else{
						try {
							context.put("isErrorOms", Boolean.TRUE);
							context.put("eicRequestType", context.get("eicRequestType"));
							// The key is removed just before it is asserted mandatory, so when the
							// assertion rejects the missing key the catch sets the care status and
							// reports success with the contract number.
							context.remove("invoiceValidateDataWarningShown");
							new ContextAssertions(context).mandatory("invoiceValidateDataWarningShown", Boolean.class);
						} catch(Exception ex) {
							Util.setStatusCare(ticketLiverpool.getInfoCareList(),context);
							throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CREATE_CONTRACT_CARE_SUCCESS,new String[]{contrato});
						}
					}
				}
				
			}
		}
	 
		// Reached after either phase unless an exception was thrown or the early return was taken.
		if(Util.isProductApple(context))
			createListAppleCare(context);
		return null;
	}
	
	/**
	 * Acts when the reply is a fixed failure text or regCareError is true: it stores the
	 * contract-error and care-information messages, then sets the care status on mobile and web
	 * terminals, or on other terminals goes through the same remove-then-assert step as doIt,
	 * ending in CREATE_CONTRACT_CARE_WARNING.
	 */
	public void errorCreatingContract(Context context,String sResponse,ITerminalDAO terminalDao,TicketLiverpool ticketLiverpool, boolean regCareError ){
		if (sResponse!=null && (sResponse.trim().equals("<CODIGO>03</CODIGO>") || sResponse.trim().equals("ERROR DE SISTEMA") 
				|| sResponse.trim().equals("ERROR DE CONEXION")||regCareError) ) 
			{
				context.put("errorCreateContract",Messages.get(("warning.aviso.error.creando.contrato.apple")));
				context.put("informationProvCare",Messages.get(("warning.aviso.leyend.care.info.samsung")));

				
				if(Util.isMobileTerminal(context,terminalDao) || Util.isWebTerminal(context,terminalDao) ){
					Util.setStatusCare(ticketLiverpool.getInfoCareList(),context);
				}else{
					try {
						context.put("isErrorOms", Boolean.TRUE);
						context.remove("invoiceValidateDataWarningShown");
						new ContextAssertions(context).mandatory("invoiceValidateDataWarningShown", Boolean.class);
					} catch(Exception e) {
						Util.setStatusCare(ticketLiverpool.getInfoCareList(),context);
						throw  BcBusinessExceptionFactory.create(ErrorCodesLiverpool.CREATE_CONTRACT_CARE_WARNING);
					}
				}
			}
	}
	
	
	/**
	 * Genera el listado de Esquemas que se mostrara para aceptar el Care Plan
	 * 
	 * */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void createListAppleCare(Context context){
				
		// Without an item in the context no list is built.
		ItemLiverpool itemLiverpool = (ItemLiverpool) context.get("itemLiverpool");
		
		if(itemLiverpool != null){
		
			StoreLiverpoolOptions appleCareOptions = (StoreLiverpoolOptions) context.get("storeOptions");
			
	
			List listAppleCare = new ArrayList();
			
			if(appleCareOptions.getAppleCareEsquema() != null){
					
				for(int i = 0; i < appleCareOptions.getAppleCareEsquema().size(); i++){
					
					Esquema esquema = (Esquema)appleCareOptions.getAppleCareEsquema().get(i);
					
					// The item's scheme must equal the trimmed scheme id: item scheme "A1" matches
					// id " A1 " but not "B2", giving a one-entry list.
					if(itemLiverpool.getEsquemaCare().equals(esquema.getIdEsquema().trim())){
						
						listAppleCare.add(appleCareOptions.getAppleCareEsquema().get(i));
						
					}
					
				}
				
			}
			// When nothing matches, any earlier listCare value is left as it was.
			if(listAppleCare.size()>0)
				context.put("listCare", listAppleCare);		
			
		}
		
	}
	
}
