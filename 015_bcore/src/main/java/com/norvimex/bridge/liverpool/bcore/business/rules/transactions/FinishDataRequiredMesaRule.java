/*
 * Collects and validates gifts plan data when a sale is finished. doIt either returns null or
 * stops by throwing. When the MesaRegaloMES store option is off and the ticket's gifts plan has no
 * reference yet, it asks for a reference and its entry method. It checks them through
 * validateGiftsPlanReference and validateGiftsPlanAccount and stores the reference as an int.
 * Otherwise validateDataEventOrganization asks for and checks the name, surnames and email and,
 * with the option on, the congratulation messages. Each missing value is requested by adding a
 * field request to the operator session and throwing, so the values must already be in the context
 * for the rule to finish.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalDataListRequiredException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * The FinishDataRequiredMesaRule rule, requests and validates the gifts plan data when finishing the transaction.
 *
 */
public class FinishDataRequiredMesaRule  extends BusinessAbstractRule {

    /** The logger. */
    public static final Logger logger = Logger.getLogger(FinishDataRequiredMesaRule.class);	

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    @Override
    protected String doIt(Context context) {
        /* Si la terminal no es Mobile ni Web y ya se acepto la factura, no se valida nada */

        ITerminalDAO terminalDao          = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        boolean isMobileTerminal          = Util.isMobileTerminal(context, terminalDao);
        boolean isterminalWeb             = Util.isWebTerminal(context, terminalDao);
        // Mobile and web terminals are validated even after invoiceAccepted is set, and for other
        // terminals only the presence of that key matters, not its value.
        if (!isMobileTerminal && !isterminalWeb && context.get("invoiceAccepted") != null) {
            return null;
        }

        // A missing ticket passes both early checks and ends in validateDataEventOrganization,
        // whose own guard then does nothing.
        TicketLiverpool ticket =(TicketLiverpool) context.get("transaction");
        if(ticket != null && ticket.getType().is(TransactionSubtypeLiverpool.CANCEL_TRANSACTION))
         {
        	return null;
        }
        OperatorSession session           = (OperatorSession)context.get("session");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        // A missing storeOptions counts as the option being off.
        boolean isEnabledMesaRegaloMES   = storeOptions != null && storeOptions.isEnabledMesaRegaloMES();
       
        logger.error("Iniciamos FinishDataRequiredMesaRule...");
        // The reference branch runs only while the option is off and an existing gifts plan has no
        // reference. A plan that already has a reference, or any ticket with the option on, goes
        // to the event data checks instead.
        if(!isEnabledMesaRegaloMES && ticket != null && ticket.getGiftsPlan() != null && ticket.getGiftsPlan().getGiftsPlanReference() == null) {
            // With no reference in the context yet, validateMesaRegalos requests one together with
            // the method used to enter it.
            if(context.get("giftsPlanReference") == null) {
                validateMesaRegalos(ticket, session, context);
            } else {
                // A reference that is no int, such as the 13-digit scan "1234567890123" that
                // validateGiftsPlanAccount lets through, is refused as an invalid gifts plan.
                validateGiftsPlanReference(context, session);
                String account = (String)context.get("giftsPlanReference");
                try {
                    // The reference is stored both on the gifts plan and as the ticket's event
                    // number. Once it is set, getGiftsPlanReference is no longer null, so this
                    // branch is skipped from then on.
                    ticket.getGiftsPlan().setGiftsPlanReference(Integer.valueOf(account));
                    ticket.setEventNumber(Integer.valueOf(account));
                } catch (NumberFormatException e) {
                    throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
                }
            }
        } else {
            validateDataEventOrganization(ticket, context, session);
        }
       
        return null;
    }
    
    /**
     * Validates the gifts plan reference
     *
     * @param context the operation context
     * @param session the session
     */
    private void validateGiftsPlanReference(Context context, OperatorSession session) {
        logger.error("validateGiftsPlanReference...");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
        try {
            // If the assertion fails for any reason, a dataType request for entryMethodGiftPlan is
            // queued and the rule stops, carrying every request pending on the session.
            new ContextAssertions(context).mandatory("entryMethodGiftPlan", EntryMethodData.class);
        } catch (Exception e) {
            session.addFieldRequest(new FieldRequest("entryMethodGiftPlan", "dataType"));
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethodGiftPlan");
        // Only the SCNR and KYD entry methods are accepted.
        if (!inputType.is(EntryMethodData.SCNR) && !inputType.is(EntryMethodData.KYD)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INPUT_TYPE_GIFTS_PLAN);
        }
        String giftsPlanReference = (String) context.get("giftsPlanReference");
        // commons-lang 2 isNumeric rejects null, signs and decimal points, but returns true for an
        // empty string, so "" gets past this check.
        if (!StringUtils.isNumeric(giftsPlanReference)) {
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
        }
        // The format check is skipped in training mode and whenever MesaRegaloMES is on. Coming
        // from doIt the option is always off, so there only training mode skips it.
        if (!session.isTrainingMode() && (storeOptions == null || !storeOptions.isEnabledMesaRegaloMES())) {
            validateGiftsPlanAccount(context);
        }
    }
    
    /**
     * Validate the giftsPlanAccount
     * @param context the operation context
     */
    private void validateGiftsPlanAccount(Context context) {
        EntryMethodData inputType = (EntryMethodData) context.get("entryMethodGiftPlan");
        String account = (String)context.get("giftsPlanReference");
        if (inputType.is(EntryMethodData.SCNR)) {
            // A 12-character scan keeps its first 11 characters and is left-padded to 13 with
            // zeros. For example, "123456789012" becomes "0012345678901", which starts with "00"
            // and so is accepted by the next check.
            if(account.length() == 12){
                account = StringUtils.left(account, 11);
                account = StringUtils.leftPad(account, 13, "0");
            }
            
            // A 13-character scan not starting with "99" is accepted without a check digit test,
            // while an 8-character scan must pass Util.validarNumeroMesa.
            if(account.length() == 13 && !account.startsWith("99")) {
                return;
            } else if(account.length() == 8 && Util.validarNumeroMesa(account)){
                return;
            } else if(account.length() > 1 && account.length() < 9
                    || (account.length() == 13 && !account.startsWith("99"))){
                // Any other scan of 2 to 8 characters is zero-padded on the left to 8, so "12345"
                // becomes "00012345", and tested once more. Failing that, or having any other
                // length, it gives INVALID_GIFTS_PLAN.
                account = StringUtils.leftPad(StringUtils.right(account, 8), 8, "0");
                if(account.length() == 8 && Util.validarNumeroMesa(account)){
                    return;
                }
            }
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_GIFTS_PLAN);
        } else if(inputType.is(EntryMethodData.KYD)) {
            if(account.length() > 1 && account.length() < 9
                    || (account.length() == 13 && !account.startsWith("99"))){
                // Keyed values of 2 to 8 characters, or 13 not starting with "99", become their
                // last 8 characters, zero-padded, so "1234567890123" gives "67890123". Lengths 1,
                // 9 to 12, and 13 starting with "99" keep their length and end in
                // INVALID_LENGHT_GIFTS_PLAN.
                account = StringUtils.leftPad(StringUtils.right(account, 8), 8, "0");
            }
        }
        // Only KYD input reaches this point, because the SCNR branch has already returned or
        // thrown. A length-8 value failing the check digit test gives
        // INVALID_CHECK_DIGIT_GIFTS_PLAN.
        if(account.length() == 8) {
            logger.error("account to validarNumeroMesa: " + account);
            if(Util.validarNumeroMesa(account)){
                return;
            }
            logger.error("Lanzar digito verificador invalido FinishDataRequired");
            throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_CHECK_DIGIT_GIFTS_PLAN);
        }
        throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGHT_GIFTS_PLAN);
    }
    
    /**
     * Validate the mesa de regalos
     * @param ticket the current ticket
     * @param session the current session operator
     * @param context the current context
     */
    private void validateMesaRegalos(TicketLiverpool ticket, OperatorSession session, Context context){
        logger.error("Validamos la mesa de regalos...");
        // Any reference already in the context is cleared before the mandatory check. doIt calls
        // this method only when that key is null anyway.
        context.put("giftsPlanReference", null);
        try {
            new ContextAssertions(context).mandatory("giftsPlanReference", String.class);
        } catch (Exception e) {
            // The request offers SCNR as the active device and names entryMethodGiftPlan as the
            // key for the entry method, which is the key validateGiftsPlanReference then asserts.
            FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest("giftsPlanReference", "alphanumeric", "", "labelTitleGiftsPlanReference");
            List<String> activeDevice = new ArrayList<String>();
            activeDevice.add(EntryMethodData.SCNR.toString());
            fieldRequest.putAdditionalInformation("activeDevice", activeDevice);
            fieldRequest.putAdditionalInformation("additionalEntryMethod", "entryMethodGiftPlan");
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        validateGiftsPlanReference(context, session);
    }
    
    /**
     * Requests and checks the name, father and mother surnames and email on the gifts plan, then
     * the congratulation messages when MesaRegaloMES is on. It does nothing for a missing ticket
     * or gifts plan, returns, event organizers, and absent or SALE_SOMS additional subtypes.
     */
    private void validateDataEventOrganization(TicketLiverpool ticket, Context context, OperatorSession session) {
        logger.debug("Validamos el evento...");
        StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");

        String terminalCode = (String) context.get("terminalCode");
        String storeCode    = (String) context.get("storeCode");
        
        boolean isMobileTerminal = false;
        
        // Mobile detection here reads the terminal's nvram type directly, and it stays false when
        // the context lacks a terminal code or store code.
        if (terminalCode != null && storeCode != null) {
        	ITerminalDAO terminalDao       = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        	TerminalLiverpool  terminal    = (TerminalLiverpool) terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
        	if ( terminal != null && terminal.getNvram() != null && terminal.getNvram().getTerminalType() != null 
        			&& terminal.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)) {
        		isMobileTerminal = true;
    		}
        }
        
        if(ticket != null && !ticket.getType().is(TransactionSubtype.RETURN) 
        		&& ticket.getGiftsPlan() != null && !ticket.getGiftsPlan().isEventOrganizer()
        		&& ticket.getAdditionalSubType() != null && !ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS)) {
    		// confirmData is false when absent.
    		boolean needsConfirmData         = context.getBool("confirmData", false);
    		String fatherSurname             = context.getString("giftsPlanFatherSurname");
    		String motherSurname             = context.getString("giftsPlanMotherSurname");
    		String name                      = context.getString("giftsPlanName");
    		String email                     = context.getString("giftsPlanEmail");
    		// name
    		if(name == null){
    			// A missing name stops the rule, since createAdditionalDataRequired always throws
    			// after requesting all four fields.
    			createAdditionalDataRequired("giftsPlanName", "labelTitleName", session);
    		} else {
    			name = name.trim();
    			if (!Util.validateNameLenght(name)) {
    		    	// Each check passes a code, the field key and the trimmed value to
    		    	// ExceptionUtils.createBcException. The trimmed value is stored on the gifts
    		    	// plan only after these calls return.
    		    	ExceptionUtils.createBcException("giftsPlanName", 11320, name);
    			}
    		    if (name.trim().equals("")){
    		    	ExceptionUtils.createBcException("giftsPlanName", 11259, null);
    		    }
    		    if (Util.validateSpaceNumeric(name)) {
    		    	ExceptionUtils.createBcException("giftsPlanName", 11017, name);
    		    }
    			ticket.getGiftsPlan().setName(name);
    		}
    		// fatherSurname
    		if(fatherSurname == null){
    			createAdditionalDataRequired("giftsPlanFatherSurname", "labelTitleFatherSurname", session);
    		} else {
    			fatherSurname = fatherSurname.trim();
    			if (!Util.validateFatherSurnameLenght(fatherSurname)) {
    		    	ExceptionUtils.createBcException("giftsPlanFatherSurname", 11320, fatherSurname);
    			}
    		    if (fatherSurname.trim().equals("")){
    		    	ExceptionUtils.createBcException("giftsPlanFatherSurname", 11259, null);
    		    }
    		    if (Util.validateSpaceNumeric(fatherSurname)) {
    		    	ExceptionUtils.createBcException("giftsPlanFatherSurname", 11017, fatherSurname);
    		    }
    			ticket.getGiftsPlan().setFatherSurname(fatherSurname);
    		}
    		// motherSurname
    		if(motherSurname == null){
    			// On a mobile terminal or with confirmData set, a missing mother surname or email
    			// becomes "" locally and nothing is stored on the gifts plan. Otherwise the value
    			// is requested.
    			if(needsConfirmData || isMobileTerminal) {
    				motherSurname = "";
    			} else {
    				createAdditionalDataRequired("giftsPlanMotherSurname", "labelTitleMotherSurname", session);
    			}
    		} else { 
    			motherSurname = motherSurname.trim();
    			if (!Util.validatemotherSurnameLenght(motherSurname)) {
    		    	ExceptionUtils.createBcException("giftsPlanMotherSurname", 11320, motherSurname);
    			}
    			// An empty mother surname skips the character check and is still stored as "".
    			if(!motherSurname.trim().equals("")){
    				if (Util.validateSpaceNumeric(motherSurname)) {
            		    ExceptionUtils.createBcException("giftsPlanMotherSurname", 11017, motherSurname);
        		    }
    			}
    			ticket.getGiftsPlan().setMotherSurname(motherSurname);
    		}
    		// email
    		if(email == null){
    			if(needsConfirmData || isMobileTerminal) {
    				email = "";
    			} else {
    				createAdditionalDataRequired("giftsPlanEmail", "labelTitleEmail", session);
    			}
    		} else {
    			email = email.trim();
    			// Email is limited to 30 characters after trimming, and Util.validateMail checks
    			// it only when it is not empty.
    			if (email.length() > 30) {
    		    	ExceptionUtils.createBcException("giftsPlanEmail", 11320, email);
    			}
    			if(!email.trim().equals("")){
    				if (!Util.validateMail(email)) {
        		    	ExceptionUtils.createBcException("giftsPlanEmail", 11177, email);
        			}
    			}
    			ticket.getGiftsPlan().setEmail(email);
    		}
            // With confirmData set, no field request is made here, so the flow goes on to the
            // congratulation messages.
            if(needsConfirmData) {
            	if (name == null || name.trim().equals("") || fatherSurname == null || fatherSurname.trim().equals("")){
            		// Solo de esot campos son necesarios, estos objetos deben estar en null o con "" como vacio
            		ExceptionUtils.createBcException("confirmData", 11259, null);
    		    }
            } else {
        		// Without confirmData, a non-mobile terminal always stops here with another
        		// request. The congratulation steps are therefore reached only with confirmData
        		// set or on a mobile terminal.
        		if(! isMobileTerminal) {
        			String flagField = "";
        			String flagFieldTitle = "";
        			// flagField moves the focused field from name to father surname, mother
        			// surname, email and back to name. An absent value gives giftsPlanName, while
        			// an unrecognised value is kept with an empty title, giving the label key
        			// "label.required.".
        			if(context.get("flagField") == null) {
        				flagField = "giftsPlanName";
            			flagFieldTitle = "labelTitleName";
        			}else {
        				flagField = context.get("flagField").toString();
            			if(flagField.equals("giftsPlanName")) {
            				flagField = "giftsPlanFatherSurname";
                			flagFieldTitle = "labelTitleFatherSurname";
            			} else if(flagField.equals("giftsPlanFatherSurname")) {
            				flagField = "giftsPlanMotherSurname";
                			flagFieldTitle = "labelTitleMotherSurname";
            			} else if(flagField.equals("giftsPlanMotherSurname")) {
            				flagField = "giftsPlanEmail";
                			flagFieldTitle = "labelTitleEmail";
            			} else if(flagField.equals("giftsPlanEmail")) {
            				flagField = "giftsPlanName";
                			flagFieldTitle = "labelTitleName";
            			}
        			}
            		createAdditionalDataRequired(flagField, flagFieldTitle, session);
        		}
            }
            
         // Cuando se trata de una venta SOMS CDI no se muestra la pantalla
            boolean isSomsCdi = ticket != null && ticket.getAdditionalSubType() != null && ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_SOMS);
          
            // Both messages are asked for only with MesaRegaloMES on. The selection list comes
            // first and the free text second, and each throws while its value is absent.
            if ( storeOptions != null && storeOptions.isEnabledMesaRegaloMES() && !isSomsCdi ) {
            	createAdditionalDataMsgFelicitacion(context, ticket);
            	createAdditionalDataMsgFelicitacionTxt(context, session, ticket);
            }
        }
    }

    /* El mensaje de felicitacion generico  */
	private void createAdditionalDataMsgFelicitacionTxt(Context context, OperatorSession session, TicketLiverpool ticket) {
		String msgFelicitacionTxt = context.getString("mesaMsgFelicitacionTxt");
		if ( msgFelicitacionTxt == null ) {
			FieldRequest fieldRequest = new FieldRequest("mesaMsgFelicitacionTxt", "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.mesa.pantalla.felicitacion"));
			// Only null triggers this request, so an empty string already in the context is stored
			// as is.
			fieldRequest.putAdditionalInformation("allowEmptyData", Boolean.TRUE);
			session.addFieldRequest(fieldRequest);
			throw new BcAdditionalDataRequiredException(session.getFieldRequests());
		}
		// Removes everything except ASCII letters, digits, spaces and the marks !, ¡, ? and ¿, so
		// accented letters are lost too: "Feliz día!" becomes "Feliz da!".
		msgFelicitacionTxt = msgFelicitacionTxt.replaceAll("[^A-Za-z0-9 !¡?¿]", "");
		ticket.getGiftsPlan().setMsgFelicitacionTxt(msgFelicitacionTxt);
	}

	private void createAdditionalDataMsgFelicitacion(Context context, TicketLiverpool ticket) {
		String msgFelicitacion = context.getString("mesaMsgFelicitacion");
		// adicionamos la interfaz de seleccion de felicitaciones dinamicamente
		if(msgFelicitacion == null){
			ArrayList<String> list = new ArrayList<String>();
			String LLAVE_CONSTANT_MSG = "label.mensaje.felicitacion.";
			boolean msgListFlag = true;
			int i = 1;
			while(msgListFlag) {
				String msgFelicitacionPropertie = Messages.get(new StringBuffer().append(LLAVE_CONSTANT_MSG).append(i).toString());
				// The loop stops at the first index whose text starts with the key prefix, which
				// marks the end of the numbered messages. With keys .1 to .3 defined, the list
				// holds three entries and i ends at 4.
				if(msgFelicitacionPropertie.startsWith(LLAVE_CONSTANT_MSG)) {
					msgListFlag = false;
				} else {
					list.add(msgFelicitacionPropertie);
					i++;
				}
			}
			
			FieldRequest fieldRequest = new FieldRequest("mesaMsgFelicitacion", "alphanumeric");
			fieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.mesa.pantalla.felicitacion"));
			
			fieldRequest.putAdditionalInformation("menuCortoBtnTotal", Boolean.TRUE);
        	fieldRequest.putAdditionalInformation("mensajeAyudaTotal", Messages.get("sale.additional.multi.total"));
        	
        	// Unlike the other requests, this one is not added to the session. The option list and
        	// the request travel in the exception instead.
        	throw new BcAdditionalDataListRequiredException(list, fieldRequest);
		} else {
			// The selected message is stored without the character filtering applied to the free
			// text.
			ticket.getGiftsPlan().setMsgFelicitacion(msgFelicitacion);
		}
	}
    
    /**
     * Always throws. It queues a request for the given field, titled from "label.required." plus
     * title, and attaches all four gifts plan fields as additionalFields with multiType
     * "multiple".
     */
    private void createAdditionalDataRequired(String field, String title, OperatorSession session){
        logger.debug("Se solicita datos del invitado");
        FieldLiverpoolRequest fieldRequest = new FieldLiverpoolRequest(field, "alphanumeric");
        fieldRequest.putAdditionalInformation("labelTitle", Messages.get(new StringBuffer().append("label.required.").append(title).toString()));
        List<FieldLiverpoolRequest> additionalFields = new ArrayList<FieldLiverpoolRequest>();
        FieldLiverpoolRequest additionalFieldRequest = new FieldLiverpoolRequest("giftsPlanName", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleName"));
        additionalFields.add(additionalFieldRequest);
        additionalFieldRequest = new FieldLiverpoolRequest("giftsPlanFatherSurname", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleFatherSurname"));
        additionalFields.add(additionalFieldRequest);
        additionalFieldRequest = new FieldLiverpoolRequest("giftsPlanMotherSurname", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleMotherSurname"));
        additionalFields.add(additionalFieldRequest);
        additionalFieldRequest = new FieldLiverpoolRequest("giftsPlanEmail", "alphanumeric");
        additionalFieldRequest.putAdditionalInformation("labelTitle", Messages.get("label.required.labelTitleEmail"));
        additionalFields.add(additionalFieldRequest);
        fieldRequest.putAdditionalInformation("additionalFields", additionalFields);
        fieldRequest.putAdditionalInformation("multiType", "multiple");
        session.addFieldRequest(fieldRequest);
        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    }
    
    
}
