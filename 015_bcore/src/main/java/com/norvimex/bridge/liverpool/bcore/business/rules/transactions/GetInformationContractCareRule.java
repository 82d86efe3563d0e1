/*
 * Checks a ticket's accepted care plans and collects the customer data each one needs, mostly by
 * throwing BcAdditionalDataRequiredException with field requests queued on the operator session,
 * so the client shows a form and submits again with the values in the context. For an APPLE plan
 * on a normal sale it asks for a confirmed email; for a SAMSUNG plan on a normal or extemporaneous
 * sale it walks a personal-data form and then an address form. Each pass rereads the context,
 * validates what came back and stores it on the care list through Util.addDataListCare. The two
 * static helpers decide from the CareInfo entries which Samsung form is still pending, and the
 * terminal type looked up through the DAO decides whether the form is shown again with focus moved
 * to the next field.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.retailModel.TerminalLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.CareInfo;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Contract Care Reponse Builder
 * this rule look up for plan details and adding to the list
 *
 */
public class GetInformationContractCareRule extends BusinessAbstractRule  {
	
	private static final String prefixTittle = "";

	private static final Logger logger = Logger.getLogger(GetInformationContractCareRule.class);


	/**
	 * Returns null on every path that reaches the end; a pass that still needs operator input
	 * leaves through the exception thrown by one of the createAdditionalDataRequired helpers
	 * instead.
	 */
	protected String doIt(Context context) {
		//	get data from context
		TicketLiverpool ticketLiverpool = ((TicketLiverpool)context.get("transaction"));
		// Raw list whose elements are cast to CareInfo by the helper methods below; the same list
		// object is handed to Util.addDataListCare to be filled.
		List careInfo = ticketLiverpool.getInfoCareList();
		
		OperatorSession session = (OperatorSession) context.get("session");
		boolean isMobileTerminal = false;
		// The terminal lookup only runs when both codes are in the context; otherwise
		// isMobileTerminal stays false and the Samsung forms use the focus-cycling path.
		String terminalCode = (String) context.get("terminalCode");
		String storeCode =   (String) context.get("storeCode");
		if ((terminalCode != null) && (storeCode != null)){
			ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
	    	TerminalLiverpool terminalLiverpool = (TerminalLiverpool)terminalDAO.findByTerminalCodeAndStoreCode(terminalCode, storeCode);
	    	// Either a MOBILE or a WEB terminal type sets the flag; an unknown terminal, missing
	    	// NVRAM data or any other type leaves it false.
	    	if (terminalLiverpool != null && terminalLiverpool.getNvram() != null
					&& terminalLiverpool.getNvram().getTerminalType() != null
					&& terminalLiverpool.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.MOBILE)){
	    		isMobileTerminal = true;
	    	}else if (terminalLiverpool != null && terminalLiverpool.getNvram() != null
					&& terminalLiverpool.getNvram().getTerminalType() != null
					&& terminalLiverpool.getNvram().getTerminalType().equals(ConstantsLiverpoolModel.TerminalType.WEB)){
	    		isMobileTerminal = true;
	    	}
		}
		
		// Util.isAceptedPlanCare returns the type of the accepted plan as a string; the Apple path
		// applies only to SALE_NORMAL, while the Samsung path below also accepts
		// VENTA_EXTEMPORANEA.
		if (Util.isAceptedPlanCare(careInfo)!=null && Util.isAceptedPlanCare(careInfo).equals("APPLE") &&
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL)){
			// First Apple pass: with neither the email nor the request-type marker present, the
			// email form is requested. If eicRequestType is already set but correoApple is absent,
			// neither branch runs and the rule just returns.
			if (context.get("correoApple")==null && context.get("eicRequestType")==null){
				createAdditionalDataRequiredApple("numTrxCancel", "labelTitleAppleEmail", session, 
						"alphanumeric", context, Util.getImeiSnCare(careInfo));
			}else if (context.get("correoApple")!=null){
				// The confirmation key confirmaCorreoApple must also be present here, because
				// validateEmailCare calls toString on it.
				validateEmailCare(context);
				Util.addDataListCare(context.get("correoApple").toString(), null, null, null, null, null, null, null, null, null, null, null, careInfo, context, "APPLE");
			}
		}
		else if (Util.isAceptedPlanCare(careInfo)!=null && Util.isAceptedPlanCare(careInfo).equals("SAMSUNG")
				&& (ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_NORMAL) ||
				ticketLiverpool.getAdditionalSubType().is(TransactionSubtypeLiverpool.VENTA_EXTEMPORANEA))){
			// Both Samsung forms carry the same subtitle, read from the message key also used for
			// the Apple email label.
			String title = Messages.get("label.required.labelTitleAppleEmail");			
			// Personal-data form, only while the first accepted Samsung entry holds none of its
			// personal values.
			if (getIndexRequestInfo(careInfo)){
				String currentMail = context.getString("customerEmail");
				String currentPhone = context.getString("customerCarePhone");
				String name = context.getString("customerName");
				String fatherSurname = context.getString("customerFatherSurname");
				String motherSurname = context.getString("customerMotherSurname");
				String birthdate = context.getString("customerBirthdate");
				// Fields are checked in form order (name, father surname, mother surname, phone,
				// birthdate, email); the first null one throws a request focused on it, carrying
				// the values already received so the client can redisplay them.
				if (name == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerName", 
							"customerName", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else{
					// A value made only of spaces is reported with code 51214; the length rule
					// comes from Util and is reported with 11320 together with the rejected value.
					if (name.trim().equals("")){
						ExceptionUtils.createBcException("customerName", 51214, null);
					}
					if (!Util.validateNameLenght(name)){
						ExceptionUtils.createBcException("customerName", 11320, name);
					}
				}
				if (fatherSurname == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerFatherSurname", 
							"customerFatherSurname", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else{
					if (fatherSurname.trim().equals("")){
						ExceptionUtils.createBcException("customerFatherSurname", 51214, null);
					}
					if (!Util.validateFatherSurnameLenght(fatherSurname)){
						ExceptionUtils.createBcException("customerFatherSurname", 11320, fatherSurname);
					}
				}
				if (motherSurname == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerMotherSurname", 
							"customerMotherSurname", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else{
					if (motherSurname.trim().equals("")){
						ExceptionUtils.createBcException("customerMotherSurname", 51214, motherSurname);
					}
					if (!Util.validatemotherSurnameLenght(motherSurname)){
						ExceptionUtils.createBcException("customerMotherSurname", 11320, motherSurname);
					}
				}
				if (currentPhone == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerCarePhone", 
							"customerCarePhone", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else{
					// The phone must pass Util.validateSpaceNumeric, be all digits and be exactly
					// 10 long: "5512345678" passes, "55 1234 5678" fails isNumeric, and
					// "551234567" fails the length check, each reported as 11258.
					if (!Util.validateSpaceNumeric(currentPhone) || !StringUtils.isNumeric(currentPhone)){
						ExceptionUtils.createBcException("customerCarePhone", 11258, currentPhone);
					}
					if (currentPhone.length() != 10){
						ExceptionUtils.createBcException("customerCarePhone", 11258, currentPhone);
					}
					if (currentPhone.trim().equals("")){
						ExceptionUtils.createBcException("customerCarePhone", 51214, null);
					}
				}
				if (birthdate == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerBirthdate", 
							"customerBirthdate", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else{
					// Birthdate is checked strictly as ddMMyyyy by validateBirthdateDate, not by
					// the older validateBirthDate.
					validateBirthdateDate(birthdate);
				}
				if (currentMail == null){
					createAdditionalDataRequiredSamsungForm1(session, "customerEmail", 
							"customerEmail", currentMail, currentPhone, name, fatherSurname,
							motherSurname, birthdate, title);
				}else if (!"".equals(currentMail) && !Util.validateMail(currentMail)){
					ExceptionUtils.createBcException("customerEmail", 11177, currentMail);
				}
				// When the client sends confirmDataCare, all six values must be non-null or code
				// 11259 is reported; without it, a non-mobile terminal gets the form again instead
				// of the data being stored.
				boolean needsConfirmData = context.getBool("confirmDataCare", false);
				if (needsConfirmData){
					if (name==null || currentMail==null || currentPhone==null || fatherSurname==null || motherSurname==null
							|| birthdate==null) {
						ExceptionUtils.createBcException("confirmData", 11259, null);
					}
				}else{
					if (!isMobileTerminal){
						// cycle the focus to the next field of the form
						String flagField;
						// Focus moves one field forward in form order: a previous focus on
						// "customerCarePhone" becomes "customerBirthdate", "customerEmail" wraps
						// to "customerName", and an unrecognized value is passed through
						// unchanged.
						if (context.get("flagField") == null){
							flagField = "customerName";
						}else{
							flagField = context.get("flagField").toString();
							if (flagField.equals("customerName")) {
								flagField="customerFatherSurname";
							}else if (flagField.equals("customerFatherSurname")){
								flagField="customerMotherSurname";
							}else if (flagField.equals("customerMotherSurname")){
								flagField="customerCarePhone";
							}else if (flagField.equals("customerCarePhone")) {
								flagField="customerBirthdate";
							}else if (flagField.equals("customerBirthdate")) {
								flagField="customerEmail";
							}else if (flagField.equals("customerEmail")){
								flagField="customerName";
							}
						}
						// This call always throws, so on a non-mobile terminal without
						// confirmation the data below is not stored in this pass.
						createAdditionalDataRequiredSamsungForm1(session, flagField, flagField, currentMail, currentPhone, name, fatherSurname, 
							motherSurname, birthdate, title);
					}
				}
				// Cleared before the address form is checked so that the same pass reads false at
				// the second confirmation check; the address form therefore needs its own
				// confirmation.
				context.put("confirmDataCare", Boolean.FALSE);
				Util.addDataListCare(currentMail, currentPhone, name, fatherSurname, motherSurname, birthdate, null, null, null, null, null, null, careInfo, context, "SAMSUNG");
			}
			
			// Address form, pending while any accepted Samsung entry lacks any of its six address
			// values.
			if (getLastIndexRequestInfo(careInfo)){
				String calle = context.getString("customerCalle");
				String numeroExt = context.getString("numeroExterior");
				String numeroInt = context.getString("numeroInterior");
				String colonia = context.getString("customerColonia");
				String estado = context.getString("customerEstado");
				String cp = context.getString("customerCp");
				if (calle == null){
					createAdditionalDataRequiredSamsungForm2(session, "customerCalle", 
							"customerCalle", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					// Street is limited to 30 characters (11393) of letters, digits and spaces
					// (11017); StringUtils.isAlphanumericSpace uses Character.isLetterOrDigit, so
					// "Av Reforma 222" passes while "Calle #5" fails.
					if(calle.length() > 30){
						ExceptionUtils.createBcException("customerCalle", 11393, null);
					}
					if (!StringUtils.isAlphanumericSpace(calle)){
						ExceptionUtils.createBcException("customerCalle", 11017, null);
					}
					if (calle.trim().equals("")){
						ExceptionUtils.createBcException("customerCalle", 51214, null);
					}
				}
				if (numeroExt == null){
					createAdditionalDataRequiredSamsungForm2(session, "numeroExterior", 
							"numeroExterior", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					// Exterior number: a blank value gives 51214, more than 15 characters gives
					// 11389, and any symbol other than letters, digits and spaces gives 11017.
					if (numeroExt.trim().equals("")){
						ExceptionUtils.createBcException("numeroExterior", 51214, null);
					}
					if(StringUtils.isEmpty(numeroExt)){
						ExceptionUtils.createBcException("numeroExterior", 11009, null);
					}
					if(numeroExt.length() > 15){
						ExceptionUtils.createBcException("numeroExterior", 11389, null);
					}
					if (!StringUtils.isAlphanumericSpace(numeroExt)){
						ExceptionUtils.createBcException("numeroExterior", 11017, null);
					}
				}
				if (numeroInt == null){
					createAdditionalDataRequiredSamsungForm2(session, "numeroInterior", 
							"numeroInterior", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					if (numeroInt.trim().equals("")){
						ExceptionUtils.createBcException("numeroInterior", 51214, null);
					}
					// Interior number: over 15 characters gives 11390 and the character check only
					// runs for values within that length.
					if(numeroInt.length() > 15 ){
						ExceptionUtils.createBcException("numeroInterior", 11390, null);
					}else{
						if (!StringUtils.isAlphanumericSpace(numeroInt)){
							ExceptionUtils.createBcException("numeroInterior", 11017, null);
						}
					}
				}
				if (colonia == null){
					createAdditionalDataRequiredSamsungForm2(session, "customerColonia", 
							"customerColonia", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					if (colonia.trim().equals("")){
						ExceptionUtils.createBcException("customerColonia", 51214, null);
					}
				}
				if (estado == null){
					createAdditionalDataRequiredSamsungForm2(session, "customerEstado", 
							"customerEstado", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					if (estado.trim().equals("")){
						ExceptionUtils.createBcException("customerEstado", 51214, null);
					}
				}
				if (cp == null){
					createAdditionalDataRequiredSamsungForm2(session, "customerCp", 
							"customerCp", calle, numeroExt, numeroInt, colonia, estado, cp, title);
				}else{
					if(cp.equals("")){
						ExceptionUtils.createBcException("customerCp", 11618, null);
					}
					// The postal code must be exactly five digits: "06600" passes, "6600" and
					// "0660A" are reported with 11618, the same code used for an empty value.
					if(!StringUtils.isNumeric(cp) || cp.length() != 5){
						ExceptionUtils.createBcException("customerCp", 11618, null);
					}
				}
				// Same confirmation rule as the personal-data form, applied to the six address
				// values.
				boolean needsConfirmData = context.getBool("confirmDataCare", false);
				if (needsConfirmData){
					if (cp==null || calle==null || numeroExt==null || numeroInt==null || colonia==null
							|| estado==null) {
						ExceptionUtils.createBcException("confirmData", 11259, null);
					}
				}else{
					if (!isMobileTerminal){
						// cycle the focus to the next field of the form
						String flagField;
						if (context.get("flagField") == null){
							flagField = "customerCalle";
						}else{
							flagField = context.get("flagField").toString();
							if (flagField.equals("customerCalle")) {
								flagField="numeroExterior";
							}else if (flagField.equals("numeroExterior")){
								flagField="numeroInterior";
							}else if (flagField.equals("numeroInterior")){
								flagField="customerColonia";
							}else if (flagField.equals("customerColonia")) {
								flagField="customerEstado";
							}else if (flagField.equals("customerEstado")) {
								flagField="customerCp";
							}else if (flagField.equals("customerCp")){
								flagField="customerCalle";
							}
						}
						createAdditionalDataRequiredSamsungForm2(session, flagField, flagField, calle, numeroExt, 
							numeroInt, colonia, estado, cp, title);
					}
				}
				// Only the address slots are passed; the personal-data slots are null in this
				// call.
				Util.addDataListCare(null, null, null, null, null, null, calle, numeroExt, numeroInt, colonia, estado, cp, careInfo, context, "SAMSUNG");
			}
			// Reached only when neither Samsung form threw; the marker 74 is the same value
			// validateEmailCare sets, and its presence stops the Apple branch from requesting the
			// email again.
			context.put("eicRequestType", new Integer(74));
		}
		return null;
	}
	
	 /*
     * throws exception to request email aplle
     * @param session , sesion operador
     */
    private void createAdditionalDataRequiredApple(String field, String formType, OperatorSession session, String fieldMode, Context context, String imeiSn) {
		
    	// Clears the ticket's accepted Apple flag before asking, then builds one request labeled
    	// by formType with the IMEI/serial as subtitle and two sub-fields for the email and its
    	// confirmation. It always throws, carrying every field request queued on the session,
    	// including any added before this call.
    	TicketLiverpool ticket = ((TicketLiverpool)context.get("transaction"));
    	ticket.setAceptedApplePlan(false);
		FieldLiverpoolRequest ad = new FieldLiverpoolRequest(field, fieldMode, field, formType);				
		List additionalFields = new ArrayList();
		FieldLiverpoolRequest adi = new FieldLiverpoolRequest("correoApple", "alphanumeric");
		additionalFields.add(adi);
		adi = new FieldLiverpoolRequest("confirmaCorreoApple", "alphanumeric");
		additionalFields.add(adi);
		ad.putAdditionalInformation("subTitleAdditional", imeiSn);
		ad.putAdditionalInformation("additionalFields", additionalFields);
		ad.putAdditionalInformation("multiType", "requestAppleEmail");
		session.addFieldRequest(ad);

		throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    }

    
    /**
     * Both context keys are read with toString, so both must be present. Matching addresses that
     * pass Util.validateMail are stored on the ticket and set the request-type marker to 74; a
     * failed format or a mismatch marks the Apple plan accepted again and reports 11177 on
     * invoiceEmail through ExceptionUtils.createBcExceptionContext.
     */
    private void validateEmailCare(Context context) {
		TicketLiverpool ticket =  (TicketLiverpool)context.get("transaction");		
		String email = context.get("correoApple").toString();
		String email2 = context.get("confirmaCorreoApple").toString();
		logger.error("Email1: "+email+" Email2: "+email2);
					
		if(email != null && email2 != null && email.equals(email2)){			
			if(!Util.validateMail(email) && !Util.validateMail(email2)){
				logger.error("No cumplio con el formato especificado");
				ticket.setAceptedApplePlan(true);
				ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);				
			}
			context.put("eicRequestType", new Integer(74));
			ticket.setEmailCare(email);			
		}else{
			logger.error("No son iguales los correos");
			logger.error("tama\u00f1o1"+email.length());
			logger.error("tama\u00f1o2"+email2.length());
			ticket.setAceptedApplePlan(true);
			ExceptionUtils.createBcExceptionContext(context, "invoiceEmail", 11177);
		}		
	}
    
    /**
     * Builds the personal-data form (showView "1"): the main request is labeled by the focused
     * field name passed as tittle, the shared title goes to subTitleAdditional, and the six
     * sub-fields are prefilled with the current values, null for those not yet given. Always
     * throws after queuing the request on the session.
     */
    private void createAdditionalDataRequiredSamsungForm1(OperatorSession session, String field, String tittle,
    		String mail, String customerPhone, String name, String fatherSurname,
    		String motherSurname, String birthdate, String title) {
    	FieldLiverpoolRequest ad = new FieldLiverpoolRequest(field, "alphanumeric", field, tittle);
    	List additionalFields = new ArrayList();
    	FieldLiverpoolRequest adi = new FieldLiverpoolRequest("customerName", "alphanumeric", name);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerFatherSurname", "alphanumeric", fatherSurname);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerMotherSurname", "alphanumeric", motherSurname);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerCarePhone", "alphanumeric", customerPhone);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerBirthdate", "alphanumeric", birthdate);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerEmail", "alphanumeric", mail);
    	additionalFields.add(adi);
    	ad.putAdditionalInformation("subTitleAdditional", title);
    	ad.putAdditionalInformation("additionalFields", additionalFields);
    	ad.putAdditionalInformation("showView", "1");
    	ad.putAdditionalInformation("multiType", "formSamsungCare");
    	session.addFieldRequest(ad);
    	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    }
    
    /**
     * Checks a ddMMyyyy string by hand: length must be 8 and the text numeric (11376), then only
     * upper bounds are checked, with month at most 12 and day at most 29 in February, 31 in long
     * months and 30 otherwise. "31042000" gives month 4 and day 31 > 30, so 11377 is reported.
     */
    private void validateBirthDate(String birthDate) {
		int day;	int month;	int year;
		
		if (birthDate.length() == 8  ){			
			if(!StringUtils.isNumeric(birthDate)){
				ExceptionUtils.createBcException("customerBirthdate", 11376, null);
			}
			day = Integer.parseInt(birthDate.substring(0, 2));
			month = Integer.parseInt(birthDate.substring(2, 4));
			year = Integer.parseInt(birthDate.substring(4, 8));
			if (month > 12 ){
				ExceptionUtils.createBcException("customerBirthdate", 11377, null);
			}		
			if(month == 2){
				if(day > 29){
					ExceptionUtils.createBcException("customerBirthdate", 11377, null);
				}
			}
			if(month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
			{
				if(day > 31){
					ExceptionUtils.createBcException("customerBirthdate", 11377, null);
				}
			}else{
				if(day > 30){
					ExceptionUtils.createBcException("customerBirthdate", 11377, null);
				}
			}			
		}else{
			ExceptionUtils.createBcException("customerBirthdate", 11377, null);
		}
	}
    
    /**
     * A null date returns without error; otherwise the trimmed length must equal the pattern
     * length of 8 and the non-lenient parse must accept it, else INVALID_DATE_CARE is thrown.
     */
    private void validateBirthdateDate(String date){
		
		if(date==null || date.trim()==null){
			return;
		}

		try {
			SimpleDateFormat formatDate = new SimpleDateFormat("ddMMyyyy", Locale.getDefault());
			// Non-lenient parsing rejects impossible dates instead of rolling them over:
			// "29022001" fails because 2001 is not a leap year, while "29022000" passes.
			formatDate.setLenient(false);
			if (date.trim().length() != formatDate.toPattern().length()){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATE_CARE);
			}
			formatDate.parse(date);
			
		} catch (ParseException e){
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_DATE_CARE);
		}		
	}
    
    /**
     * Same layout as the personal-data form but with showView "2" and the six address sub-fields
     * prefilled with their current values; always throws after queuing the request.
     */
    private void createAdditionalDataRequiredSamsungForm2(OperatorSession session, String field, String tittle,
    		String calle, String numeroExt, String numeroInt, String colonia, String estado, String cp, String title) {
    	FieldLiverpoolRequest ad = new FieldLiverpoolRequest(field, "alphanumeric", field, tittle);
    	List additionalFields = new ArrayList();
    	FieldLiverpoolRequest adi = new FieldLiverpoolRequest("customerCalle", "alphanumeric", calle);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("numeroExterior", "alphanumeric", numeroExt);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("numeroInterior", "alphanumeric", numeroInt);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerColonia", "alphanumeric", colonia);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerEstado", "alphanumeric", estado);
    	additionalFields.add(adi);
    	adi = new FieldLiverpoolRequest("customerCp", "alphanumeric", cp);
    	additionalFields.add(adi);
    	ad.putAdditionalInformation("subTitleAdditional", title);
    	ad.putAdditionalInformation("additionalFields", additionalFields);
    	ad.putAdditionalInformation("showView", "2");
    	ad.putAdditionalInformation("multiType", "formSamsungCare");
    	session.addFieldRequest(ad);
    	throw new BcAdditionalDataRequiredException(session.getFieldRequests());
    }
    
   
    
    /**
     * Only the first accepted SAMSUNG entry decides: false if it already has an email, name,
     * birthdate or phone, true if it has none. Entries not accepted or of another type are
     * skipped, and an empty list gives false; for example, an accepted Apple entry followed by an
     * accepted Samsung entry with name "Ana" gives false.
     */
    public static boolean getIndexRequestInfo(List careInfo){
    	for (int i=0; i<careInfo.size(); i++){
    		CareInfo infoCare = (CareInfo)careInfo.get(i);
			if (infoCare.isAceptedPlan() && infoCare.getType().equals("SAMSUNG")
					&& (infoCare.getEmailUser()!=null || infoCare.getNameClient()!=null
					|| infoCare.getBirthdate()!=null || infoCare.getPhone()!=null)){
				return false;
			}else if (infoCare.isAceptedPlan() && infoCare.getType().equals("SAMSUNG")){
				return true;
			}
    	}
    	return false;
    }
    
    /**
     * Unlike the method above, this one scans past complete entries and returns true as soon as
     * any accepted SAMSUNG entry lacks a postal code, street, state, interior number, exterior
     * number or colony; an empty list gives false.
     */
    public static boolean getLastIndexRequestInfo(List careInfo){
    	for (int i=0; i<careInfo.size(); i++){
    		CareInfo infoCare = (CareInfo)careInfo.get(i);
			if (infoCare.isAceptedPlan() && infoCare.getType().equals("SAMSUNG")
					&& (infoCare.getPostalCode()==null || infoCare.getStreet()==null
					|| infoCare.getState()==null || infoCare.getInteriorNum()==null
					|| infoCare.getExteriorNum()==null || infoCare.getColony()==null)){
				return true;
			}
    	}
    	return false;
    }
    
    
}
