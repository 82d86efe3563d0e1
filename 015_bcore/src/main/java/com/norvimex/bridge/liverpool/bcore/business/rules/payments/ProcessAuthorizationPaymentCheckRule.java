/*
 * Validates the card authorization code from the context and stores it left-padded with zeros to
 * eight digits as "checkAuthorizationCode", together with the telephone-approval authorization
 * type.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Regla que valida el código de autorización y lo completa a 8 dígitos
 */
public class ProcessAuthorizationPaymentCheckRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		
		String cardAuthCode =((String)context.get("cardAuthorizationCode"));
		
		// StringUtils.isNumeric is false for null but true for "", so an empty code passes and
		// pads to "00000000"; "1234" becomes "00001234" and nine digits are rejected.
		if( !StringUtils.isNumeric(cardAuthCode) || cardAuthCode.length() > 8 ) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_CARD_AUTHORIZATION_CODE);
		}
		
		context.put("checkAuthorizationCode", StringUtils.leftPad(cardAuthCode, 8, "0"));
		context.put("authorizationType", "APROBACION TELEFONICA");
		
		return null;
	}

}
