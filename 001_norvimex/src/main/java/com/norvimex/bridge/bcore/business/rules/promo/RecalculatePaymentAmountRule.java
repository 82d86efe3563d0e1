/*
 * Adjusts a new payment and the session's current ticket when the payment carries a planId. With
 * positive change and a plan, the change is taken off the payment and off the ticket's payments
 * total, and both change fields are zeroed. Otherwise an interest amount plus surcharge
 * perceptions is added to the payment amount and set as its surcharge. On a ticket, the same
 * amount is added to the payments total and the surcharge total and subtracted from the balance.
 * The voidFlag context entry negates only these ticket-side figures.
 */
package com.norvimex.bridge.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

/*
 * Params:
 * 	session (IN - Mandatory)
 * 	newPayment (IN - Mandatory)
 * 	changeAmount (IN - Optional)
 */
public class RecalculatePaymentAmountRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		ContextAssertions assertions = new ContextAssertions(context);

		assertions.mandatory("session", OperatorSession.class).mandatory("newPayment", PaymentTransaction.class).optional("changeAmount", DecimalNumber.class);

		OperatorSession session = (OperatorSession) context.get("session");
		Transaction t = session.getSerializedTransaction().getTransaction();

		PaymentTransaction newPayment = (PaymentTransaction) context.get("newPayment");
		DecimalNumber changeAmount = (DecimalNumber) context.get("changeAmount");

		String planId = (String) newPayment.getAdditionalData("planId");
		Boolean voidedPayment =	(Boolean) context.get("voidFlag");

		/* si hay vuelto y un plan, se descuenta el vuelto del pago y del total de pagos */
		if (changeAmount != null && changeAmount.greater(DecimalNumber.ZERO) && planId != null ) {
			newPayment.setAmount(newPayment.getAmount().sub(changeAmount));
			newPayment.setChange(DecimalNumber.ZERO);
			if (t instanceof Ticket) {
				Ticket ticket = (Ticket)t;
				ticket.setChange(DecimalNumber.ZERO);
				ticket.setPaymentsTotal(ticket.getPaymentsTotal().sub(changeAmount));
			}
		} else {
		
			// Without a planId the interest stays zero, so nothing below changes even if
			// perceptions are present. The transaction's surchargeItemAmount wins over the
			// context's interestAmount.
			DecimalNumber interestAmount = DecimalNumber.ZERO;
			if (t.get("surchargeItemAmount") != null && planId!=null){
			    interestAmount = (DecimalNumber) t.get("surchargeItemAmount");
			} else if (context.get("interestAmount") != null && planId!=null){
				interestAmount = (DecimalNumber) context.get("interestAmount");
			}
			
			DecimalNumber perceptionInterestAmount = (DecimalNumber) context.get("surchargePerceptionsAmount", DecimalNumber.ZERO);
			
			if (interestAmount.greater(DecimalNumber.ZERO)) {
				// Example: interest 10.00 plus perceptions 2.10 gives 12.10, added to the payment
				// and used as its surcharge.
				DecimalNumber interestAmountWithPerceptions = interestAmount.add(perceptionInterestAmount).newScale();

				newPayment.setAmount(newPayment.getAmount().add(interestAmountWithPerceptions));
				newPayment.setSurcharge(interestAmountWithPerceptions);

				if (t instanceof Ticket) {
					Ticket ticket = (Ticket) t;
					// The payment has already received the positive amount; only the ticket totals
					// get the negated value when the payment is voided.
					if (Boolean.TRUE.equals(voidedPayment)) {
						interestAmountWithPerceptions = interestAmountWithPerceptions.negate();
					}

					ticket.setPaymentsTotal(ticket.getPaymentsTotal().add(interestAmountWithPerceptions));

					DecimalNumber totalBalance = ticket.getTotalBalance();
					totalBalance = totalBalance.sub(interestAmountWithPerceptions);

					// A balance within 0.01 of zero snaps to exactly zero. Example: balance 12.105
					// minus 12.10 leaves 0.005, stored as zero, while 50 minus 12.10 stays 37.90,
					// rescaled.
					if ((totalBalance.equals(DecimalNumber.ZERO)) || totalBalance.abs().compareTo(new DecimalNumber("0.01")) <= 0) {
						totalBalance = DecimalNumber.ZERO;
					} else {
						totalBalance = totalBalance.newScale();
					}

					ticket.setTotalBalance(totalBalance);
					ticket.setPaymentsSurchargeTotal(ticket.getPaymentsSurchargeTotal().add(interestAmountWithPerceptions));

				}
			} 
		}
		return null;
	}

}
