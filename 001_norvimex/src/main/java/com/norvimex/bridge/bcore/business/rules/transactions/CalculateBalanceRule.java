/*
 * Recomputes how much of a ticket is still unpaid and stores it on the ticket and under
 * paymentsBalance in the context. calculatePayments nets the ticket's payments. calculateBalance
 * then compares that net against the ticket total, and the net is saved on the ticket as well.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;

public class CalculateBalanceRule
    extends BusinessAbstractRule
    implements Rule {

	public String doIt(Context context) {
		
		ContextAssertions contextAssertions = new ContextAssertions(context);

		contextAssertions.mandatory("transaction", Ticket.class);
		
		Ticket ticket = (Ticket) context.get("transaction");

	
		DecimalNumber paymentsTotal = calculatePayments(ticket);

		DecimalNumber totalBalance = calculateBalance(ticket, paymentsTotal);
	
		ticket.setPaymentsTotal(paymentsTotal);
		ticket.setTotalBalance(totalBalance);

	
		context.put("paymentsBalance", totalBalance);
		
		return null;
	}
	
	
	/**
	 * Voiding payments count negatively, so payments of 100 and 40 plus a voiding 40 give a net of
	 * 100.
	 */
	protected DecimalNumber calculatePayments(Ticket ticket){
		DecimalNumber paymentsTotal = DecimalNumber.ZERO;

		List<PaymentTransaction> payment = ticket.getPayments();
		Iterator<PaymentTransaction> paymentIt = payment.iterator();
		
		
		while(paymentIt.hasNext()) {
			PaymentTransaction paymentTicket = paymentIt.next();
			if (!paymentTicket.isVoiding())
				paymentsTotal = paymentsTotal.add(paymentTicket.getAmount());
			else
				paymentsTotal = paymentsTotal.sub(paymentTicket.getAmount());
		}
		
		return paymentsTotal;
	}
	
	
	/**
	 * Both sides are taken as absolute values, so sales and returns compare the same way, and
	 * overpayment is floored at zero. A total of -250 with payments of 100 leaves 150, while a
	 * total of 80 with payments of 100 leaves 0 rather than -20.
	 */
	protected DecimalNumber calculateBalance(Ticket ticket, DecimalNumber paymentsTotal){
		DecimalNumber aPagar = DecimalNumber.ZERO;
		DecimalNumber transactionTotalAux = ticket.getTotal().abs();
		DecimalNumber paymentsTotalAux = paymentsTotal.abs();
		
		aPagar = transactionTotalAux.sub(paymentsTotalAux);
		
		if (aPagar.less(DecimalNumber.ZERO))
			aPagar = DecimalNumber.ZERO;
						
		return aPagar;
	}
}
