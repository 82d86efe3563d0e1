/*
 * Sends a pinpad card payment to VTOL as a credit/debit request and records the reply for later
 * rules. doIt fires a ProcessingPaymentEvent, then builds the request from the session's
 * transaction and from context values. The inherited refund check runs before the original-ticket
 * fields are read. The pinpad client then runs against the configuration built for the
 * transaction's VTOL code. The reply is put in the context under "vtolCodeResponse", while an ISO
 * "01" rejection becomes a request for a telephone authorization instead of a plain failure.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.operations.transactions.retail.events.ProcessingPaymentEvent;
import com.norvimex.bridge.bcore.business.remote.vtol.VTOLPinpadCreditoDebitoClient;
import com.norvimex.bridge.bcore.business.remote.vtol.exception.BcVtolBusinessException;
import com.norvimex.bridge.bcore.business.remote.vtol.request.VTOLRequerimientoCreditoDebitoRequest;
import com.norvimex.bridge.bcore.business.util.VTOLPinpadHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.VtolCode;
import com.norvimex.bridge.bcore.entities.configuration.ICard;
import com.norvimex.bridge.bcore.entities.configuration.VTOLClientConfiguration;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Rule to validate the card payment through Pinpad. Sends the request to VTOL to validate the payment
 *
 */
public class CardPaymentVTOLPinpadValidationRule extends AbstractVTOLPinpadRule {

	private static final Logger logger = LoggerFactory.getLogger(CardPaymentVTOLPinpadValidationRule.class);

	/**
	 * Always returns null, so results travel through the context or as exceptions. It expects
	 * "session" to hold an OperatorSession with a serialized transaction, otherwise the cast or
	 * the chained calls fail.
	 */
	protected String doIt(Context context) {

		context.fire(new ProcessingPaymentEvent(context));

		OperatorSession session = (OperatorSession) context.get("session");

		Transaction transaction = session.getSerializedTransaction().getTransaction();

		String transactionVtolCode = getTransactionVtolCode(context);

		VTOLRequerimientoCreditoDebitoRequest request = new VTOLRequerimientoCreditoDebitoRequest();

		request.setTrxType(transactionVtolCode);
		request.setTransactionDate(transaction.getBeginDateTime());
		request.setCardContextId(context.getString("cardContextId"));
		// The amount is taken as given from "paymentAmount", with no sign change, unlike the
		// non-pinpad rule, which sends the absolute value of the new payment.
		request.setAmount((DecimalNumber) context.get("paymentAmount"));

		request.setCurrencyCode(transaction.getCurrencyCode());
		String paymentPlan = (String) context.get("cardPaymentPlanVtolCode");
		request.setPaymentPlanCode(paymentPlan);
		Integer paymentPlanInstallments = (Integer) context.get("cardNumberOfInstallments");
		request.setPaymentPlanInstallments(paymentPlanInstallments);
		request.setAuthorizationCode(context.getString("cardTelephoneAuthorization"));

		// VOID INFO
		validateVTOLRefundParams(context);

		request.setOriginalTrxDate(context.getDate("originalTrxDate"));
		request.setOriginalTrxNumber((Integer) context.get("vtolOriginaTicketNumber"));

		// The configuration is built from the session and the VTOL transaction code, so the store
		// code sent below depends on that code.
		VTOLClientConfiguration vtolClientConfiguration = this.buildVtolClientConfiguration(session, transactionVtolCode);

		request.setStoreCode(vtolClientConfiguration.getStoreCode());
		request.setTerminalCode(session.getTerminal().getCode());

		logger.info(request.toString());

		VtolCode response;
		try {
			response = (VtolCode) new VTOLPinpadCreditoDebitoClient().execute(vtolClientConfiguration, request);
			/* Returns the result and store it in the context to be used further */
			context.put("vtolCodeResponse", response);

			// The stored pinpad reading is discarded on success and on any other VTOL error, but
			// it is kept when a telephone authorization is requested.
			VTOLPinpadHelper.discardLastReading();

		} catch (BcVtolBusinessException e) {
			// "01": an additional telephone authorization is required
			if ("01".equalsIgnoreCase(e.getIsoResponseCode())) {

				// The operator must enter an integer between 000001 and 999999. The tender id and
				// the pinpad's last card digits go along with the request, and the exception
				// carries every field request pending in the session, not just this one.
				FieldRequest fieldRequest = new FieldRequest("cardTelephoneAuthorization", FieldRequest.TYPE_INTEGER("000001", "999999"));
				ICard scc = (ICard) context.get("tenderConfig");
				fieldRequest.putAdditionalInformation("tender", scc.getTender().getId());

				fieldRequest.putAdditionalInformation("cardReReadOriginalLastDigits", context.get("cardPinpadLastDigits"));

				session.addFieldRequest(fieldRequest);
				throw new BcAdditionalDataRequiredException(session.getFieldRequests());
			} else {
				VTOLPinpadHelper.discardLastReading();
				throw e;
			}
		}

		return null;
	}

}
