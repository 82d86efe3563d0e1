/*
 * Checks how a card account was entered. For the DISPOSICION_EFECTIVO subtype, a keyed account
 * shorter than 8 characters after trimming is rejected with NUMBER_OUT_RANGE, and no other check
 * runs. For other subtypes, a keyed entry is examined only when the store does not allow keying
 * cards. A 16-character account whose second digit is 3 or more, or a "bancariaPropia" card type,
 * is then accepted only when "scannedCodeEntryMethod" is SCNR. Otherwise INVALID_TECLEA_DILISA is
 * thrown.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Validates the entry method of the card account.
 * 
 */
public class ValidateEmployeeInputTypeRule extends ApproveOperationsLiverpoolRule {

	/* (non-Javadoc)
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	public String doIt(Context context) {
		// Fails fast when any of the four mandatory values is absent; the subtype and employee
		// confirmation may be missing.
		new ContextAssertions(context)
				.mandatory("storeOptions", StoreOptions.class)
				.mandatory("entryMethod", EntryMethodData.class)
				.mandatory("cardPaymentCardType", String.class)
				.mandatory("cardPaymentResponseDto", InputMessageLiverpoolDTO.class)
				.optional("transactionSubtype", TransactionSubtype.class)
				.optional("confirmEmployeeNumber", String.class);

		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		EntryMethodData inputType = (EntryMethodData) context.get("entryMethod");
		InputMessageLiverpoolDTO inputDto = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		TransactionSubtype subtype = (TransactionSubtype) context.get("transactionSubtype");

		if (subtype != null && subtype.is(TransactionSubtypeLiverpool.DISPOSICION_EFECTIVO)) {
			if (inputType.is(EntryMethodData.KYD)) {
				// A null account skips the length check; for example, " 1234567 " trims to 7
				// characters and is rejected.
				if (!(inputDto.getAccount() == null) && inputDto.getAccount().trim().length() < 8) {
					throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.NUMBER_OUT_RANGE);
				}
			}
			return null;
		} 
			if(!storeOptions.isTecleaTarjeta() && inputType.is(EntryMethodData.KYD)) {
				EntryMethodData entryMethod = (EntryMethodData) context.get("scannedCodeEntryMethod");
				String cardType = (String) context.get("cardPaymentCardType");
				// The second character is parsed as a digit, so for "5312345678901234" it reads 3
				// and the condition holds. A non-digit there throws NumberFormatException, while
				// "4012…" passes through unless the card type is "bancariaPropia".
				if ((!(inputDto.getAccount() == null) && inputDto.getAccount().length() == 16
						&& Integer.parseInt(inputDto.getAccount().substring(1,2)) >= 3)
						|| (cardType != null && cardType.equals("bancariaPropia"))) {
					// A keyed entry of such a card is tolerated only when the scanned-code entry
					// method is SCNR.
					if (EntryMethodData.SCNR.is(entryMethod)) {
						return null;
					} else {
						throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TECLEA_DILISA);
					}
					
				}
			}

		return null;
	}
}
