package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import ar.com.retailsolutions.common.util.Base64;
import ar.com.retailsolutions.promo.client.IResponse;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationBuilder;
import com.norvimex.bridge.bcore.business.representations.SessionData;
import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.bcore.business.representations.requests.FieldRequestData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.representations.AgentFileData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BudgetData;
import com.norvimex.bridge.liverpool.bcore.business.representations.BudgetInstallments;
import com.norvimex.bridge.liverpool.bcore.business.representations.ForceKeysData;
import com.norvimex.bridge.liverpool.bcore.business.representations.TerminalLiverpoolRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.util.PinpadUtil;
import com.norvimex.bridge.liverpool.bcore.entities.BridgeCoreServerConfig;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.Store;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.StoreLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.helper.eic.helper.ConfiguratorHelperGSA;
import com.norvimex.bridge.liverpool.bcore.util.Util;
import com.norvimex.bridge.liverpool.bcore.xml.helper.XMLVersionLiverpoolConfigurator;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Constructora DTOs
 */
public class RepresentationLiverpoolBuilder extends RepresentationBuilder{


	public TicketData createForBudget(Context context) {
		TicketDataLiverpool ticketData = new TicketDataLiverpool();

        ticketData.setTerminalCode((String) context.get("terminalCode"));
        ticketData.setStoreCode((String) context.get("storeCode"));
        ticketData.setDate(new Date());

        BudgetData budgetData = new BudgetData();        
        
        if (context.get("budgetAmount") != null) {
        	DecimalNumber budgetAmount = (DecimalNumber) context.get("budgetAmount");
        	budgetData.setBudgetAmount(budgetAmount);        	
        }
        
        if (context.get("budgetPlanDescription") != null) {
        	String planName = (String) context.get("budgetPlanDescription");
        	budgetData.setPlanName(planName);
        }

        if (context.get("budgetPayments") != null) {
            Map budget = (Map) context.get("budgetPayments");            

            Object []keys = budget.keySet().toArray();
            // Installment counts are sorted descending before being added, so the budget lists the
            // largest number of installments first, e.g. keys {3, 12, 6} become 12, 6, 3. The keys
            // must be mutually comparable Integers or the sort and the cast below fail.
            Arrays.sort(keys,Collections.reverseOrder());
            List keyList = Arrays.asList(keys);
            Iterator keysIt = keyList.iterator();
            while (keysIt.hasNext()) {
                BudgetInstallments budgetInstallments = new BudgetInstallments();
                Integer key = (Integer)keysIt.next();
                budgetInstallments.setInstallment(key);
                DecimalNumber amount = (DecimalNumber) budget.get(key);
                budgetInstallments.setAmount(amount);
                budgetData.getBudgetInstallments().add(budgetInstallments);
            }
        }
        
        ticketData.setBudgetData(budgetData);
        return ticketData;
    }
	
	public TerminalRepresentation createForLogin(Context context) {
        TerminalState terminalState = (TerminalState) context.get("terminalState");
        Terminal terminal = (Terminal) context.get("terminal");
        boolean hasTransferredTransaction = context.getBool("hasTransferredTx", false);
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        
        // The cast assumes buildTerminalRepresentation returns a TerminalLiverpoolRepresentation;
        // terminal and terminalState are dereferenced below, so both must be present in the
        // context.
        TerminalLiverpoolRepresentation representation = (TerminalLiverpoolRepresentation) buildTerminalRepresentation();
        
        
        representation.setStoreCode(terminal.getStore().getCode());
        representation.setTerminalCode(terminal.getCode());
        representation.setControllerID(((StoreLiverpool)terminal.getStore()).getControllerID());
        representation.setStatus("OK");
        // The in-course user and the transferred flag are only filled when a session is active;
        // hasTransferredTransaction defaults to false when absent.
        if (terminalState.isActiveSession()) {
            representation.setUserWithTxInCourse(terminalState.getUser().getName());
            representation.setTransferredTx(hasTransferredTransaction);
        }
        OperatorSession session = (OperatorSession) context.get("session");
        if (session != null){
            Integer trxNumber = (Integer) session.get("transactionId");
            // Session data is built only when the session carries a transaction id.
            if (trxNumber != null) {
                SessionData sessionData = new SessionData();
                sessionData.setLastTransactionNumber(trxNumber.toString());
                sessionData.setTrainingMode(session.isTrainingMode());
                sessionData.setUserName(session.getUser().getUserName());
                representation.setSessionData(sessionData);
            }
        }
        
        // getStoreStatus may clear the session data set above when the terminal is disabled, so it
        // has to run after the session block or a closed store would still report session data.
        String storeStatus = getStoreStatus(context, representation);        
        representation.setStoreStatus(storeStatus);
        
        //Se fija si excedio el limite de caja
        if (context.get("firstCashLimitExceeded") != null) 
        	representation.setFirstCashLimitExceeded((Boolean) context.get("firstCashLimitExceeded"));
        else 
        	representation.setFirstCashLimitExceeded(Boolean.FALSE);
        
        
        if (context.get("secondCashLimitExceeded") != null) 
        	representation.setSecondCashLimitExceeded((Boolean) context.get("secondCashLimitExceeded"));
        else 
        	representation.setSecondCashLimitExceeded(Boolean.FALSE);

        //se fija si hay un cierre de tienda en curso
        if (context.get("storeCloseInProgress") != null) 
			representation.setStoreCloseInProgress((Boolean) context.get("storeCloseInProgress"));
		else 
			representation.setStoreCloseInProgress(Boolean.FALSE);

        
        setExtDisplayMessages(context, representation);
        
        
        
        representation.setReasonSaleCancelMenu(getReasonSaleCancelMenu(context));
        representation.setReasonSaleReturnMenu(getReasonSaleReturnMenu(context));
        representation.setRefundCausesMkp(getRefundCausesMkp(context));
        representation.setReasonSaleItemDiscountMenu(getReasonSaleItemDiscountMenu(context));
        representation.setReasonSaleTransactionDiscountMenu(getReasonSaleTransactionDiscountMenu(context));
        // Unlike the cash-limit flags this is passed straight through, so a missing
        // "automaticSignoff" yields null rather than FALSE.
        representation.setAutomaticSignoff((Boolean) context.get("automaticSignoff"));
        
        if(context.get("optionalForceKeys") != null){
    		Boolean optForceKeys = (Boolean)context.get("optionalForceKeys");
    		representation.setOptionalForceKeys(optForceKeys);
    	}        
        
        if(context.get("storesList") != null){
			representation.setStoresList((List) context.get("storesList"));
		}
        
        // Must run after the stores list is set, since getStoreName reads it back from the
        // representation rather than from the context.
        representation.setStoreName(getStoreName(context, representation));
        
        ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);    
        // Si es terminal kiosko de suburbia y hay binesIDSbb, envia binesIDSbb
		if(Util.isSuburbiaTerminal(context, terminalDao) && Util.isKioskoTerminal(context, terminalDao) && context.get("binesIDSbb") != null){
			representation.setBinesID(context.getString("binesIDSbb"));
		} else if(context.get("binesID") != null){
			representation.setBinesID(context.getString("binesID"));
		}
        if(context.get("logoPath") != null){
			representation.setLogoPath(context.getString("logoPath"));
		}        
        if(context.get("suggestedColor") != null){
			representation.setSuggestedColor(context.getString("suggestedColor"));
		}    
        if(context.get("suggestedColorHv") != null){
			representation.setSuggestedColorHv(context.getString("suggestedColorHv"));
		}
        if(context.get("storeType") != null){
			representation.setStoreType(context.getString("storeType"));
		}
        
        if(storeOptions != null){
        	representation.setDilisaNip(storeOptions.isDilisaNip());
        	if(storeOptions.getRangosTiempoInyeccionLlaves() != null){
        		representation.setRangosTiempoInyeccionLlaves(storeOptions.getRangosTiempoInyeccionLlaves());
        	}
        }
        
        if(terminal instanceof TerminalLiverpool){
    		representation.setAperturaTerminal(((TerminalLiverpool)terminal).isAperturaTerminal());
    	}        
        
        List warningList = getWarningsList(context);
        representation.setWarningList(warningList);
        
        
        XMLVersionLiverpoolConfigurator versionConf = (XMLVersionLiverpoolConfigurator)ConfiguratorHelperGSA.getInstance().getConfig("VERSION");        
        if(versionConf != null && versionConf.versionXML != null){
        	representation.setVersion(versionConf.versionXML.getMyVersion());
        }        
        
        if (context.get("responseEvalPromo") != null) {
    		IResponse response = (IResponse) context.get("responseEvalPromo");
    		if(response != null){
    			representation.setPromoVersion(response.getMapVersion());
    		}
    	}
	
        if (context.get("recomendedActiveServer") != null) {
			BridgeCoreServerConfig bcServer = (BridgeCoreServerConfig) context.get("recomendedActiveServer");

			representation.setRecomendedServerIp(bcServer.getIp());
			representation.setRecomendedServerName(bcServer.getName());
			representation.setRecomendedServerPort(bcServer.getPort());
		}
        
        // These flags are only set when true, so a disabled option leaves the representation's
        // default value rather than writing false.
        if(storeOptions != null && storeOptions.isPinpadHabilitado())
        	representation.setPinPadHabilitado(storeOptions.isPinpadHabilitado());
        
        if(storeOptions != null && storeOptions.isElectronicWallet())
        	representation.setElectronicWallet(storeOptions.isElectronicWallet());
        
        if(storeOptions != null && storeOptions.getDaysInjectionKey() != null)
        	representation.setDaysInjectionKey(storeOptions.getDaysInjectionKey());    
        
        return representation;
    }
	
	private String getStoreName(Context context, TerminalLiverpoolRepresentation representation) {
		String storeName = null;
		List storeList = representation.getStoresList();
		if(storeList != null && storeList.size() > 0){
			Iterator iStoreList = storeList.iterator();
			while (iStoreList.hasNext()) {
				StoreData storeLiverpool = (StoreData) iStoreList.next();
				// Store codes are compared with leading zeros stripped, so "0042" matches "42"; an
				// all-zero code becomes an empty string and only matches another all-zero code.
				// Returns the description of the first match, or null when the list is empty or
				// nothing matches.
				if(storeLiverpool.getStoreCode().replaceFirst("^0*", "").equals(representation.getStoreCode().replaceFirst("^0*", ""))){
					storeName = storeLiverpool.getDescription();
					return storeName;
				}			
			}
		}
		return storeName;
	}

	
	private String getStoreStatus(Context context,
			TerminalLiverpoolRepresentation representation) {
		TerminalState terminalState = (TerminalState) context.get("terminalState");
		
        // Stays an empty string when there is no terminal state in the context.
        String status = "";
        if(terminalState != null){
        	if(terminalState.isEnabled()){
        		status = "ABIERTO";
        	}else{
        		// A closed store never reports session data, whatever the operator session holds.
        		status = "CERRADO";
        		representation.setSessionData(null);
        	}
        }       
		return status;
	}

	public AgentFileData createForGetAgentFile(Context context) {
		AgentFileData data = new AgentFileData();
		data.setVersion((String)context.get("serverAgentVersion"));
		data.setContent((String)context.get("agentFileContent"));
		
		return data;
	}
	
	public ForceKeysData createForForceKeysMessage(Context context) {
    	ForceKeysData fkd = new ForceKeysData();
    	Map responseMap = (Map) context.get("cardPaymentResponseMap");
    	String responseTokens = null;
		if (responseMap != null) {
			// Casteando a String ISO-8859-1, se mantiene el binario de los tokens.
			String base64tokens = (String) responseMap.get("PINPAD_RESPONSE_TOKENS");
			if (base64tokens != null) {
				try {
					// The decoded bytes are turned into a String through ISO-8859-1 because that
					// charset maps every byte 0-255 to one char, so the binary token data survives
					// unchanged for PinpadUtil.getToken to scan; an UnsupportedEncodingException
					// leaves responseTokens null and no EX tag comes from the response map.
					responseTokens = new String(Base64.decode(base64tokens),
							"ISO-8859-1");
				} catch (UnsupportedEncodingException e) {
				}
			}
		}
		if(context.get("cardPaymentResponseDto") != null){
			InputMessageLiverpoolDTO inputDTO = (InputMessageLiverpoolDTO)context.get("cardPaymentResponseDto");
			if(inputDTO.isActualizarBines()){
	 			fkd.setTagET((inputDTO.getTokenET()));
	 	       
	        }
		}
		
		if(responseTokens != null){
	       String tokens=PinpadUtil.getToken(responseTokens, "! EX");
	       if(tokens!=null && !tokens.equals("")) {
   			fkd.setTagEX(tokens);
	       }
		}
		
		// A "tokenEx" value in the context is applied after the pinpad response tokens, so it
		// overrides any EX tag parsed from "PINPAD_RESPONSE_TOKENS".
		if(context.get("tokenEx") != null){
   			fkd.setTagEX((String)context.get("tokenEx"));
	       }
		Store store = Util.getMultiStoreConfig(context, (String)context.get("storeCode"));
		if(store != null && store.getBinesId() != null){
			fkd.setBinesId(store.getBinesId());
		}
		
		//Si no hay tokens no enviar el mensaje de inyeccion de llaves.
		if(fkd.getTagET() == null && fkd.getTagEX() == null){
			return null;
		}
		return fkd;
	}
	
	public FieldRequestData createFieldRequestData(FieldRequest fieldReq) {
		FieldRequestData fieldReqData = new FieldRequestData();
		String message = 	Messages.get("label.required."+fieldReq.getKey());
		String field = fieldReq.getKey();
		if(fieldReq instanceof FieldLiverpoolRequest){
			if(((FieldLiverpoolRequest)fieldReq).getArgs() != null){
				// Arguments, when present, are used to format the same "label.required.<key>"
				// message; the message key always comes from getKey even when a different field
				// name is sent.
				message = 	Messages.get("label.required."+fieldReq.getKey(), ((FieldLiverpoolRequest)fieldReq).getArgs());
			}
			// An empty field name is treated like null, and the request key is kept as the field.
			if(((FieldLiverpoolRequest)fieldReq).getField() != null && 
					!((FieldLiverpoolRequest)fieldReq).getField().equals("")){
				field = ((FieldLiverpoolRequest)fieldReq).getField();
			}
			if(((FieldLiverpoolRequest)fieldReq).getLabelTitle() != null){
				String labelTitle = ((FieldLiverpoolRequest)fieldReq).getLabelTitle();
				// The title is translated through the message bundle, except when the message is
				// the payment card scanner label, where the raw labelTitle is passed through as
				// given.
				if(!message.equals(Messages.get("label.required."+"labelScannerPaymentCard"))){
					labelTitle = 	Messages.get("label.required."+labelTitle);
				}							
				fieldReq.putAdditionalInformation("labelTitle", labelTitle);
			}
			if(((FieldLiverpoolRequest)fieldReq).getValue() != null){
				String value = ((FieldLiverpoolRequest) fieldReq).getValue();
				fieldReqData.setDefaultValue(value);
				// The default value is sent both on the data object and inside the additional
				// information map.
				fieldReq.putAdditionalInformation("value", value);
			}
			
		}
		fieldReqData.setMessage(message);		
		fieldReqData.setField(field);
		
		return fieldReqData;
	}
	
	public AdditionalDataRepresentation createForAdditionalData(List fieldRequests) {
		AdditionalDataRepresentation representation = new AdditionalDataRepresentation();
		convertFieldRequest(fieldRequests, representation);				
		return representation;
	}
	private void convertFieldRequest(List fieldRequests,
			AdditionalDataRepresentation representation) {
		Iterator i = fieldRequests.iterator();
		while (i.hasNext()) {
			FieldRequest fieldReq = (FieldRequest)i.next();
			FieldRequestData fieldReqData = createFieldRequestData(fieldReq);
			// Nested "additionalFields" requests are replaced in place by their converted
			// FieldRequestData list, so the outgoing map holds data objects, not requests. An
			// existing key with a null or empty list is replaced by an empty list.
			if(fieldReq.getAllAdditionalInformation().containsKey("additionalFields"))
			{
				List addRequestData= new ArrayList<FieldRequestData>();
				List additionalFields= (List) fieldReq.getAdditionalInformation("additionalFields");
				if(additionalFields!=null && !additionalFields.isEmpty())
				{
					Iterator it= additionalFields.iterator();
					while(it.hasNext())
					{
						FieldRequest addFieldRequest= (FieldRequest) it.next();
						FieldRequestData addFieldRequestData =createFieldRequestData(addFieldRequest);
						addFieldRequestData.setAdditionalInformation(addFieldRequest.getAllAdditionalInformation());
						addRequestData.add(addFieldRequestData);
					}
				}
				fieldReq.putAdditionalInformation("additionalFields",addRequestData);
			}
			// The raw warning list is likewise replaced in place by getWarningData's result before
			// the map is attached.
			if(fieldReq.getAllAdditionalInformation().containsKey("warningList")) {
				List warningList = getWarningData((List)fieldReq.getAllAdditionalInformation().get("warningList"));
				fieldReq.putAdditionalInformation("warningList", warningList);
			}
			// The data object shares the request's additional information map, so it must be
			// attached after the in-place replacements above.
			fieldReqData.setAdditionalInformation(fieldReq.getAllAdditionalInformation());
			representation.getFieldRequests().add(fieldReqData);
		}
	}

}
