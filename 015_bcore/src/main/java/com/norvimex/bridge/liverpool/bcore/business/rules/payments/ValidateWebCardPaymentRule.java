/*
 * Checks a card payment made on the web. It first makes sure an entry method is known, asking the
 * operator session for it when it is missing, and then validates the account number from the card
 * payment response. The account must not be blank and, except for CIE/BMER web cards, must pass
 * the check-digit test. Each failure throws INVALID_ACCOUNT_BANK, and the rule returns null
 * otherwise.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateWebCardPaymentRule extends BusinessAbstractRule {
	/**
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	protected String doIt(Context context) {
			
		new ContextAssertions(context)
		.optional("storeOptions", StoreOptions.class)
		.optional("cardPrefix", LiverpoolCardPrefix.class)
		.optional("cardPaymentResponseDto", InputMessageLiverpoolDTO.class);
		
		// A missing "entryMethod" adds a field request to the session and throws the pending
		// requests so the client can supply it. If there is no session, the missing value is
		// ignored and validation carries on.
		try {
			
			new ContextAssertions(context)
			.mandatory("entryMethod", EntryMethodData.class);
			
		} catch (Exception e) {
			
			OperatorSession session = (OperatorSession)context.get("session");
			
			if(session!=null){
				FieldRequest entryMethod = new FieldRequest("entryMethod", "dataType");
		        session.addFieldRequest(entryMethod);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			}			
		}
		
		InputMessageLiverpoolDTO cardPaymentResponse = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		
		// The account checks run only when the response DTO exists and holds a non-null account.
		// Otherwise the rule passes without checking any account.
		if(cardPaymentResponse!=null && cardPaymentResponse.getAccount()!=null){
			String account = cardPaymentResponse.getAccount();
			// Rejects an account that is empty or only whitespace before the check-digit test sees
			// it.
			if(StringUtils.isEmpty(account) || StringUtils.isBlank(account)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT_BANK);
			}		
			// las tarjetas web CIE/BMER no validan digito verificador
			if(!context.getBool("isWebCardCie_Bmer") && !Util.validarDigitoVerificador(account)){
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_ACCOUNT_BANK);
			}	
		}
		
		return null;
	}

}
