/*
 * Takes the digits of a check's MICR line from the context and splits them into bank, account
 * number and check number, using fixed positions chosen by a country code. If MICR data is present
 * but no country code is in the context, the rule adds a combo-box field request to the operator
 * session and throws BcAdditionalDataRequiredException with the session's pending requests. Once
 * the code is present, that request is removed and the parsed values are put in the context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.MICRParser;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class GetCheckDataFromMICR extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		ContextAssertions ca = new ContextAssertions(context);
		ca
			.mandatory("session", OperatorSession.class)
			.optional("micrData", String.class)
			.optional("checkLocaleCode", String.class);
			
		OperatorSession session = (OperatorSession) context.get("session");
		String micrData = (String) context.get("micrData");
			
		if (micrData != null) {
			// Keeps only digits, so separators and symbol characters are dropped; for example
			// "<123>45 6" becomes "123456".
			micrData = micrData.replaceAll("\\D","");
			String checkLocaleCode = (String) context.get("checkLocaleCode");
			
			if (checkLocaleCode == null) {
				
				FieldRequest fieldRequest = new FieldRequest(
					"checkLocaleCode", 
					FieldRequest.TYPE_COMBOBOX(new String[] {"ar", "mx", "cl"})
				);
				session.addFieldRequest(fieldRequest);
				
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				// The request has been answered, so it is removed and does not stay among the
				// session's pending requests.
				session.removeFieldRequest("checkLocaleCode");
				
				// A code other than "ar", "cl" or "mx" matches no branch, so nothing is put in the
				// context.
				if (checkLocaleCode.equals("ar")) {
					parseArMICRData(micrData, context);
				} else if (checkLocaleCode.equals("cl")) {
					parseClMICRData(micrData, context);
				} else if (checkLocaleCode.equals("mx")) {
					parseMxMICRData(micrData, context);
				}
			}
		}
	

		return null;	
	}
	
	private void parseClMICRData (
		String micrData, 
		Context context
	) {
		
		// Expects 25 digits: check number from 0 for 7, account number from 7 for 7, bank from 14
		// for 11.
		parse(25, 14, 11, 0, 7, 7, 7, micrData, context);
	}
	
	private void parseMxMICRData (
		String micrData, 
		Context context
	) {

		// Expects 31 digits: bank from 8 for 3 and account number from 0 for all 31; -1 is passed
		// for both check-number arguments.
		parse(31, 8, 3, -1, -1, 0, 31, micrData, context);
	}
	
	private void parseArMICRData (
		String micrData, 
		Context context
	) {
		
        // Expects 29 digits: bank from 0 for 10, check number from 10 for 9, account number from
        // 19 for 10.
        parse(29, 0, 10, 10, 9, 19, 10, micrData, context);
	}
	
	private void parse (
		int micrDataLength,
		int bankInit,
		int bankLength,
		int checkNumberInit,
		int checkNumberLength,
		int accountNumberInit,
		int accountNumberLength,
		String micrData,
		Context context
	) {
		
	    MICRParser micrParser =  
	        new MICRParser(micrDataLength, bankInit, bankLength, checkNumberInit, checkNumberLength, accountNumberInit, accountNumberLength, micrData);
	    
        // The getters are read only after parse() has run, and the three results replace any
        // earlier checkBank, checkAccountNumber and checkNumber entries.
        micrParser.parse();
        context.put("checkBank", micrParser.getBank());
        context.put("checkAccountNumber", micrParser.getAccountNumber());
        context.put("checkNumber", micrParser.getCheckNumber());
	}

}
