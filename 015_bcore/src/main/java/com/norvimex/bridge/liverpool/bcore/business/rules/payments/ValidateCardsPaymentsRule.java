/*
 * Rejects card payments that cannot proceed. It uses the account type, the DTO account and the
 * card type that ValidateCardTypeRule stores under "cardPaymentCardType". An account shorter than
 * 13 characters fails when neither an account type nor a card type was chosen. The card types
 * "extranjera" and "bancariaExterna" always fail.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Valida que ya se haya seleccionado el tipo de cuenta y rechaza las tarjetas
 * extranjeras o bancarias externas.
 */
public class ValidateCardsPaymentsRule extends BusinessAbstractRule {

	protected static final Logger logger = LoggerFactory.getLogger(ValidateCardsPaymentsRule.class);

	protected String doIt(Context context) {

		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context
				.get("cardPaymentResponseDto");
		// A missing account type defaults to 0 and a missing card type defaults to "", so both
		// mean nothing has been chosen. For example, a 12-character account with neither set
		// raises INVALID_LENGTH_ACCOUNT.
		Integer accountType = (Integer) context.get("accountType", new Integer(0));
		String cardType = (String) context.get("cardPaymentCardType", "");
		if (accountType.equals(new Integer(0)) && StringUtils.isEmpty(cardType) && inputDto != null && inputDto.getAccount()!=null && inputDto.getAccount().length()<13) {
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_LENGTH_ACCOUNT);
		}
		
		// Foreign and external bank cards are refused with the monedero check-digit error code.
		if(cardType.equals("extranjera") ||
				cardType.equals("bancariaExterna")){
			logger.error("Lanzando digito verificador invalido ValidateCardsPaumentsRule");
			throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.ERROR_DV_MONEDERO);
		}

		return null;
	}
}
