/*
 * Looks up which earlier payment a payment void refers to and passes it on to the rules that run
 * after it through the shared context. The rule does nothing unless the void flag is set. It reads
 * the payments of the current transaction from last to first and takes the first one that matches.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.List;

/**
 * When a payment of the ticket is being voided, looks up the latest payment of the same tender
 * and amount that is neither voided nor voiding, and puts it under "paymentToVoid" (with the
 * surcharge it carried under "originalPaymentSurcharge"). Without such a payment the void fails.
 */
public class ValidateVoidPaymentTicketRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context ctx) {
		// The assertions run before the void flag is checked, so a missing session, tender config
		// or amount fails even when nothing is voided.
		new ContextAssertions(ctx)
				.mandatory("session", OperatorSession.class)
				.mandatory("terminalTenderConfig", TerminalTenderConfig.class)
				.mandatory("paymentAmount", DecimalNumber.class)
				.optional("voidFlag", Boolean.class);

		// An absent or false "voidFlag" means a plain payment, so the rule returns null without
		// touching the context.
		if (!Boolean.TRUE.equals(ctx.get("voidFlag"))) {
			return null;
		}
		OperatorSession session = (OperatorSession) ctx.get("session");
		// The transaction in the serialized session wins; the "transaction" context entry is used
		// only when the session holds none.
		Transaction transaction = session.getSerializedTransaction() != null
				? session.getSerializedTransaction().getTransaction()
				: (Transaction) ctx.get("transaction");
		TerminalTenderConfig tender = (TerminalTenderConfig) ctx.get("terminalTenderConfig");
		// Both sides are compared as absolute values, so a request of -50 or 50 matches a payment
		// of 50 or -50.
		DecimalNumber amount = ((DecimalNumber) ctx.get("paymentAmount")).abs();

		List payments = transaction.getPayments();
		// The scan runs backwards, so with matching payments at indexes 1 and 3 the one at 3 is
		// chosen.
		for (int i = payments.size() - 1; i > -1; i--) {
			PaymentTransaction payment = (PaymentTransaction) payments.get(i);
			// Tenders are matched by id, not by object identity.
			if (!payment.isVoiding() && !payment.isVoided()
					&& payment.getTender().getId().equals(tender.getId())
					&& payment.getAmount().abs().compareTo(amount) == 0) {
				ctx.put("paymentToVoid", payment);
				// Without a surcharge on the payment, any "originalPaymentSurcharge" already in
				// the context is left as it was.
				if (payment.getAdditionalData("originalPaymentSurcharge") != null) {
					ctx.put("originalPaymentSurcharge", payment.getAdditionalData("originalPaymentSurcharge"));
				}
				return null;
			}
		}
		// An empty payment list ends up here as well.
		throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_EXIST_TENDER_TO_VOID);
	}
}
