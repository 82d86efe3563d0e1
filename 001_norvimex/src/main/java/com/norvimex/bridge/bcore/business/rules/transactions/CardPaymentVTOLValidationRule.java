/*
 * Builds a VTOL credit/debit authorization for a card payment and records the reply in the context
 * under "vtolCodeResponse". doIt first rejects training-mode transactions and fires a
 * ProcessingPaymentEvent. It then fills the request from context values such as card data, tracks
 * by entry method and encryption fields, and from the session's transaction for the date, currency
 * and payment condition. Debit cards get a fixed plan, while other cards take the plan and
 * installments from the context. The inherited refund check runs before the original-ticket fields
 * are copied. An ISO "01" answer from VTOL becomes a telephone-authorization field request.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IVtolAccountTypeDAO;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.ICard;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.configuration.VtolAccountType;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.math.BigInteger;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule to validate the card payment. Sends the request to VTOL to validate the payment
 *
 */
public class CardPaymentVTOLValidationRule extends AbstractVTOLRule {

	private static final Logger logger = LoggerFactory.getLogger(CardPaymentVTOLValidationRule.class);

	/**
	 * Always returns null and leaves the VTOL reply under "vtolCodeResponse". It requires
	 * "session" and "newPayment" in the context, and needs "tenderConfig" only when VTOL answers
	 * "01".
	 */
	public String doIt(Context context) {

		// The DAO is created up front but is only used for debit cards that carry a
		// "cardVtolAccountType" value.
		IVtolAccountTypeDAO vtolAccountTypeDAO = (IVtolAccountTypeDAO) DaoFactory.create(IVtolAccountTypeDAO.class);

		OperatorSession session = (OperatorSession) context.get("session");

		Transaction transaction = session.getSerializedTransaction().getTransaction();

		StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");

		// Card Entry Mode
		EntryMethodData entryMethod = (EntryMethodData) context.get("cardEntryMethod");
		EntryMethodData pinpadEntryMethod = (EntryMethodData) context.get("cardPinpadEntryMethod");

		VTOLRequerimientoCreditoDebitoRequest vtolRequestAuthorization = new VTOLRequerimientoCreditoDebitoRequest();

		vtolRequestAuthorization.setEntryMethod(entryMethod);
		vtolRequestAuthorization.setPinpadEntryMethod(pinpadEntryMethod);

		// Training-mode transactions are rejected before the ProcessingPaymentEvent is fired, so
		// no payment-processing event is raised for them.
		if (session.getSerializedTransaction().getTransaction().getTrainingModeFlag()) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_PRODCEDURE_TRAINING_MODE);
		}
		/** Start Process Payment **/
		context.fire(new ProcessingPaymentEvent(context));

		if (context.getString("cardAccount") != null) {
			vtolRequestAuthorization.setCardNumber(context.getString("cardAccount"));
		}

		if (null != context.get("customerId")) {
			// The customer id is converted through its string form, so any value whose text is not
			// an integer makes BigInteger throw NumberFormatException.
			vtolRequestAuthorization.setCustomerId(new BigInteger(context.get("customerId").toString()));
		}

		String cvc = context.getString("cardCvc");
		vtolRequestAuthorization.setCvc(cvc);
		vtolRequestAuthorization.setEffectiveDate(context.getDate("cardEffectiveDate"));
		vtolRequestAuthorization.setExpirationDate(context.getDate("cardExpirationDate"));
		String lastDigits = context.getString("cardLastDigits");
		// Last digits are parsed to an Integer, which drops leading zeros ("0123" becomes 123) and
		// throws NumberFormatException on non-digit text.
		vtolRequestAuthorization.setLastDigits(lastDigits != null ? Integer.valueOf(lastDigits) : null);
		vtolRequestAuthorization.setTransactionDate(transaction.getBeginDateTime());

		// Magnetic-stripe and chip reads send raw tracks only when at least two were captured, and
		// pinpad reads send the encrypted tracks. Any other entry method sends no track data.
		if (EntryMethodData.MSR.equals(entryMethod) || EntryMethodData.CHIP.equals(entryMethod)) {
			List<String> msrTracks = (List) context.get("cardTracks");
			if (msrTracks != null && msrTracks.size() > 1) {
				vtolRequestAuthorization.setTrack1(msrTracks.get(0));
				String track2 = msrTracks.get(1);
				// Track 2 loses every ';' and is cut to its first 37 characters, so a 40-character
				// track with one ';' becomes 39 characters and then 37.
				track2 = track2.replaceAll(";", "");
				if (track2.length() > 37) {
					track2 = track2.substring(0, 37);
				}
				vtolRequestAuthorization.setTrack2(track2);
			}
		} else if (EntryMethodData.PPAD.equals(entryMethod)) {
			vtolRequestAuthorization.setTrack1(context.getString("cardEncryptedTrack1"));
			vtolRequestAuthorization.setTrack2(context.getString("cardEncryptedTrack2"));
		}

		// If it is a debit card the plan is 0 and 1 installment
		if (cardPrefix != null && cardPrefix.isDebitCard()) {
			vtolRequestAuthorization.setPaymentPlanCode("0");
			vtolRequestAuthorization.setPaymentPlanInstallments(new Integer(1));
			vtolRequestAuthorization.setPin(context.getString("cardPin"));
			if (context.get("cardVtolAccountType") != null) {
				Integer accountTypeId = (Integer) context.get("cardVtolAccountType");
				VtolAccountType vtolAccountType = vtolAccountTypeDAO.getAccountTypeByVtolId(accountTypeId);
				vtolRequestAuthorization.setAccountType(vtolAccountType);
			}
		} else {
			String paymentPlan = (String) context.get("cardPaymentPlanVtolCode");
			vtolRequestAuthorization.setPaymentPlanCode(paymentPlan);
			Integer paymentPlanInstallments = (Integer) context.get("cardNumberOfInstallments");
			vtolRequestAuthorization.setPaymentPlanInstallments(paymentPlanInstallments);
		}

		vtolRequestAuthorization.setCreditCardCondition((String) context.get("cardCondition"));
		vtolRequestAuthorization.setCurrencyCode(transaction.getCurrencyCode());

		if (context.get("interestAmount") != null) {
			// Interest is sent as a magnitude, so -12.50 in the context goes out as 12.50.
			vtolRequestAuthorization.setInterestAmount(((DecimalNumber) context.get("interestAmount")).abs());
		}

		vtolRequestAuthorization.setPaymentCondition(transaction.getPaymentCondition());

		// If we have it, set the authorization code
		if (null != context.get("cardVtolAuthorizationCode")) {
			vtolRequestAuthorization.setAuthorizationCode(context.getString("cardVtolAuthorizationCode"));
		}

		String transactionVtolCode = getTransactionVtolCode(context);
		PaymentTransaction newPayment = (PaymentTransaction) context.get("newPayment");
		// The amount comes from the new payment, not from "paymentAmount", and is sent as its
		// absolute value, so -150.00 is sent as 150.00. A missing "newPayment" fails here.
		DecimalNumber amount = newPayment.getAmount().abs();

		vtolRequestAuthorization.setAmount(amount);
		vtolRequestAuthorization.setTrxType(transactionVtolCode);

		// VOID INFO
		validateVTOLRefundParams(context);

		// The original ticket date and number are copied only after the inherited refund check has
		// run.
		vtolRequestAuthorization.setOriginalTrxDate(context.getDate("originalTrxDate"));
		vtolRequestAuthorization.setOriginalTrxNumber((Integer) context.get("vtolOriginaTicketNumber"));

		vtolRequestAuthorization.setCurrentVtolCodes(transaction.getCurrentVtolCodes());

		// The store code sent comes from the client configuration built for this transaction's
		// VTOL code.
		VTOLClientConfiguration vtolClientConfiguration = this.buildVtolClientConfiguration(session, transactionVtolCode);

		vtolRequestAuthorization.setStoreCode(vtolClientConfiguration.getStoreCode());
		vtolRequestAuthorization.setTerminalCode(session.getTerminal().getCode());

		vtolRequestAuthorization.setPinpadLogicalSerialNumber(context.getString("cardPinpadLogicalSerial"));
		vtolRequestAuthorization.setPinpadPhysicalSerialNumber(context.getString("cardPinpadPhysicalSerial"));
		vtolRequestAuthorization.setEncryptedData(context.getString("cardEncryptedData"));
		vtolRequestAuthorization.setEncryptRequired(context.getString("cardEncryptRequired"));
		vtolRequestAuthorization.setEncryptionMode(context.getString("cardEncryptionMode"));
		// This overwrites any code set from "cardVtolAuthorizationCode" above when a telephone
		// authorization exists.
		if (null != context.get("cardTelephoneAuthorization")) {
			vtolRequestAuthorization.setAuthorizationCode(context.getString("cardTelephoneAuthorization"));
		}
		vtolRequestAuthorization.setPaymentPlanDescription(context.getString("cardPaymentPlanDescription"));

		vtolRequestAuthorization.setServiceCode(context.getString("cardServiceCode"));
		vtolRequestAuthorization.setMasterKeyPosition(context.getString("cardMasterKeyPosition"));

		// The same pinpad, encryption, authorization and plan-description values are set again
		// from the same context keys, so the request ends up holding identical values.
		vtolRequestAuthorization.setPinpadLogicalSerialNumber(context.getString("cardPinpadLogicalSerial"));
		vtolRequestAuthorization.setPinpadPhysicalSerialNumber(context.getString("cardPinpadPhysicalSerial"));
		vtolRequestAuthorization.setEncryptedData(context.getString("cardEncryptedData"));
		vtolRequestAuthorization.setEncryptRequired(context.getString("cardEncryptRequired"));
		vtolRequestAuthorization.setEncryptionMode(context.getString("cardEncryptionMode"));
		if (null != context.get("cardTelephoneAuthorization")) {
			vtolRequestAuthorization.setAuthorizationCode(context.getString("cardTelephoneAuthorization"));
		}
		vtolRequestAuthorization.setPaymentPlanDescription(context.getString("cardPaymentPlanDescription"));

		logger.info(vtolRequestAuthorization.toString());
		VtolCode authCode = null;

		try {
			// An ISO "01" answer turns into a telephone-authorization field request (an integer
			// from 000001 to 999999, with the tender id and the pinpad's last digits) and a
			// BcAdditionalDataRequiredException listing every pending field request. Other VTOL
			// errors are rethrown unchanged.
			authCode = (VtolCode) createVtolAuthorizationClient().execute(vtolClientConfiguration, vtolRequestAuthorization);
		} catch (BcVtolBusinessException e) {
			// "01": an additional telephone authorization is required
			if ("01".equalsIgnoreCase(e.getIsoResponseCode())) {

				FieldRequest fieldRequest = new FieldRequest("cardTelephoneAuthorization", FieldRequest.TYPE_INTEGER("000001", "999999"));
				ICard scc = (ICard) context.get("tenderConfig");
				fieldRequest.putAdditionalInformation("tender", scc.getTender().getId());

				fieldRequest.putAdditionalInformation("cardReReadOriginalLastDigits", context.get("cardPinpadLastDigits"));

				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				throw e;
			}
		}

		// The reply is stored only after a successful call, since both error paths throw.
		context.put("vtolCodeResponse", authCode);

		return null;
	}

}
