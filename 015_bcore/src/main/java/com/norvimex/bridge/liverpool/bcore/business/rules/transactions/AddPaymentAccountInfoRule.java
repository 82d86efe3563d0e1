/*
 * Collects and checks the account and the amount for card payments, requesting missing data by
 * throwing BcAdditionalDataRequiredException with the session's pending field requests. For six
 * payment subtypes, doIt takes the account from the optional card payment response and strips its
 * leading zeros. It may then switch the subtype, in both the local variable and the context: to
 * PAYMENT_TOTAL_CARD for three card types, or to PAYMENT_SEGMENT_CARD when the account begins with
 * a configured Dilisa prefix. Total-payment subtypes then need an amount; subtypes outside the
 * four card subtypes end in BcAdditionalSubMenuException.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.StoreOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.i18n.Messages;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.exception.BcAdditionalSubMenuException;
import com.norvimex.bridge.liverpool.bcore.business.util.ExceptionUtils;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.business.InputMessageLiverpoolDTO;
import com.norvimex.bridge.liverpool.bcore.entities.requests.FieldLiverpoolRequest;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class AddPaymentAccountInfoRule extends AbstractRule implements Rule {

	@Override
	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("session", OperatorSession.class).mandatory("storeOptions",
				StoreOptions.class).mandatory("transactionSubtype", TransactionSubtype.class).optional("cardPaymentResponseDto",
				InputMessageLiverpoolDTO.class);
		OperatorSession session = (OperatorSession) context.get("session");
		TransactionSubtype transactionSubtype = (TransactionSubtype) context.get("transactionSubtype");
		StoreLiverpoolOptions storeOptions = (StoreLiverpoolOptions) context.get("storeOptions");
		InputMessageLiverpoolDTO inputMessageLiverpoolDTO = (InputMessageLiverpoolDTO) context.get("cardPaymentResponseDto");
		String digitsOfAccount = "";

		if (transactionSubtype.is(TransactionSubtype.PAYMENT_ON_ACCOUNT)
				|| transactionSubtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
				|| transactionSubtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
				|| transactionSubtype.is(TransactionSubtypeLiverpool.SALE_PROMASS_EMPLEADO)
				|| transactionSubtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
				|| transactionSubtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD) ) {

			// When the response or its account is missing, an alphanumeric account field enabled
			// for the SCNR and MSR entry methods is added to the session, and the rule stops by
			// throwing.
			if (inputMessageLiverpoolDTO == null || inputMessageLiverpoolDTO.getAccount() == null) {
				
				List activeDevice = new ArrayList();
				FieldLiverpoolRequest field = new FieldLiverpoolRequest("account", "alphanumeric");
				field.putAdditionalInformation("labelTitle",
						Messages.get("label.required.labelCardAccountTitle"));
				activeDevice.add(EntryMethodData.SCNR.toString());
				activeDevice.add(EntryMethodData.MSR.toString());
				field.putAdditionalInformation("activeDevice", activeDevice);
				session.addFieldRequest(field);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				context.put("account", inputMessageLiverpoolDTO.getAccount());
				digitsOfAccount = inputMessageLiverpoolDTO.getAccount();
			}
			// Only prefix matching and the amount prompt use the stripped digits; "account" in the
			// context keeps the zeros. For example, "0045123" is tested as "45123", and an
			// all-zero account becomes empty.
			digitsOfAccount = StringUtils.stripStart(digitsOfAccount, "0");
			String cardPaymentCardType = (String) context.get("cardPaymentCardType");
			// These three card types force total payment and skip the segment prefix check.
			if (cardPaymentCardType != null
					&& (cardPaymentCardType.equals("bancariaPropiaSuburbia")
							|| cardPaymentCardType.equals("dilisaSuburbia")
							|| cardPaymentCardType.equals("VALE_SUBURBIA"))) {
				// The local copy and the context entry change together, so the subtype test below
				// sees the new value.
				transactionSubtype = TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD;
				context.put("transactionSubtype", TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD);
			} else {
				String segmentosDilisaOptions = storeOptions.getSegmentosDilisa();
				if (segmentosDilisaOptions != null) {
					// The first prefix the account starts with wins; with "45,46", the account
					// "46001" matches the second prefix. Entries are not trimmed, and an empty
					// entry matches any account.
					String segmentosArregloDilisa[] = segmentosDilisaOptions.split(",");
					for (int n = 0, i = segmentosArregloDilisa.length; n < i; n++) {
						String iniciosSegmentoActual = segmentosArregloDilisa[n];
						if (digitsOfAccount.startsWith(iniciosSegmentoActual)) {
							transactionSubtype = TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD;
							context.put("transactionSubtype", TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD);
							break;
						}
					}
				}
			}
			// PAYMENT_ON_ACCOUNT and SALE_PROMASS_EMPLEADO reach the sub-menu exception unless the
			// prefix check turned them into PAYMENT_SEGMENT_CARD; segment subtypes need no amount
			// here.
			if (transactionSubtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
					|| transactionSubtype.is(TransactionSubtypeLiverpool.PAYMENT_SEGMENT_CARD)
					|| transactionSubtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_SEGMENT_CARD)
					|| transactionSubtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
				if (transactionSubtype.is(TransactionSubtypeLiverpool.PAYMENT_TOTAL_CARD)
						|| transactionSubtype.is(TransactionSubtypeLiverpool.PROMASS_PAYMENT_TOTAL_CARD)) {
					try{
						// Any exception from this assertion, such as no DecimalNumber under
						// "amount", leads to an amount request instead of propagating.
						new ContextAssertions(context).mandatory("amount", DecimalNumber.class);
					}catch (Exception e) {
						
						// With an e-wallet token present, the amount prompt gets an empty account
						// argument in place of the digits.
						if(context.get("idTokenEWallet") != null) {
							digitsOfAccount = "";
						}
						
						FieldLiverpoolRequest field = new FieldLiverpoolRequest("paymentOnAccountAmount",
								ConstantsLiverpool.TYPE_DECIMAL_LIVERPOOL, new Object[] { digitsOfAccount } , "amount");
						field.putAdditionalInformation("labelTitle",
								Messages.get("label.required.labelTitlePaymentAmount"));
						session.addFieldRequest(field);
						throw new BcAdditionalDataRequiredException(session.getFieldRequests());
					}
					DecimalNumber amount = (DecimalNumber) context.get("amount");
					amount.newScale(2);
					// An amount that fails Util.validatePriceMaxValue is reported through
					// ExceptionUtils with code 11154 against "amount".
					if (!Util.validatePriceMaxValue(amount)) {
						ExceptionUtils.createBcException(context, "amount", 11154);
					}
				}
			} else {
				throw new BcAdditionalSubMenuException(context);
			}
		}
		// Reached once every check has passed, or at once for subtypes outside the six payment
		// ones.
		return null;
	}

}
