/*
 * Reuses the card payment validation of ValidateCardPaymentDataRule and overrides two of its
 * checks for monedero cards. The card-type check accepts only MONEDERO or GIFTCARD. The
 * payment-plan check collects a plan code, rejects debit prefixes and enforces the terminal's
 * maximum authorized amount. The overrides replace the superclass methods of the same names
 * wherever that code calls them. The superclass result from doIt is not returned.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.transactions.ValidateCardPaymentDataRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.configuration.ICard;
import com.norvimex.bridge.bcore.entities.configuration.StoreCardConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateMonederoDataRule extends ValidateCardPaymentDataRule {

    @Override
    public String doIt(final Context context) {
        // The superclass result is ignored and null is always returned; failures still surface as
        // exceptions.
        super.doIt(context);
        return null;
    }

    /**
	 * Ensure that the card type is foreseen by TBCoreServer.
	 *
	 * @param context
	 */
    protected void validateCardType(final Context context) {

		// Reads the card type under cardType, a different key from the one used by the
		// destination-card rule.
		final String cardType = (String) context.get("cardType");

		// A null card type, or any type other than MONEDERO or GIFTCARD, is rejected.
		if (cardType == null || (!"MONEDERO".equals(cardType) && !"GIFTCARD".equals(cardType)))
			throw BcBusinessExceptionFactory.create(ErrorCodes.CARD_TYPE_IS_NOT_MONEDERO);
	}

    /**
     * Ensures that a payment plan has been selected, rejects debit cards and
     * checks the maximum authorized payment amount.
     *
     * @param context
     */
	protected void validateSelectedPaymentPlan(final Context context) {

        final OperatorSession session = (OperatorSession) context.get("session");
        // With no serialized transaction, both the transaction and its subtype stay null, and the
        // maximum-amount check below is skipped.
        final Transaction transaction = session.getSerializedTransaction() != null ? session.getSerializedTransaction().getTransaction() : null;
        final TransactionSubtype transactionSubtype = transaction != null ? transaction.getType() : null;
        final StoreCardConfig.CardPrefix cardPrefix = (StoreCardConfig.CardPrefix) context.get("cardPrefix");
        final ICard scc = (ICard) context.get("tenderConfig");

        final DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");

        final String planVtolCode = (String) context.get("cardPaymentPlanVtolCode");
        if (null == planVtolCode) {
            final FieldRequest fieldRequest = new FieldRequest("cardPaymentPlanVtolCode");

            // The plan request carries the tender id, the payment amount and a zero surcharge as
            // additional information.
            fieldRequest.putAdditionalInformation("tender", scc.getTender().getId());
            fieldRequest.putAdditionalInformation("paymentAmount", amount);
            fieldRequest.putAdditionalInformation("tenderSurcharge", DecimalNumber.ZERO);
            session.addFieldRequest(fieldRequest);
            throw new BcAdditionalDataRequiredException(session.getFieldRequests());
        }
        session.removeFieldRequest("cardPaymentPlanVtolCode");

        // The debit check runs only after a plan code exists, so a debit card is first asked for a
        // plan and then rejected.
        if (cardPrefix != null && cardPrefix.isDebitCard())
            throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENT_PLAN_NOT_ALLOWED_FOR_DEBIT, new Object[0]);

        // ensure maximum payment amount is not reached
        TerminalTenderConfig tcc = (TerminalTenderConfig) context.get("terminalTenderConfig");
        DecimalNumber paymentAmount = (DecimalNumber) context.get("paymentAmount");

        // Balance queries are exempt. Otherwise the payment fails when the configured maximum is
        // less than the amount, as decided by DecimalNumber.less.
        if (transactionSubtype != null && transactionSubtype != TransactionSubtype.BALANCE_MONEDERO
            && paymentAmount != null
            && tcc.getMaxAuthorizedPaymentAmount().less(paymentAmount)){
            throw BcBusinessExceptionFactory.create(ErrorCodes.EXCEEDS_MAX_ALLOWED_AMOUNT);
        }
	}

}
