/*
 * Works out the change owed on a ticket and records it on the ticket, on the ticket's last payment
 * and under changeAmount in the context. It also records the tender type code of that last payment
 * as the ticket's change tender.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.PaymentTransaction;
import com.norvimex.bridge.bcore.entities.configuration.StoreTenderConfig;
import com.norvimex.bridge.bcore.entities.configuration.TerminalTenderConfig;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class CalculateChangeRule
    extends BusinessAbstractRule
    implements Rule {

	public String doIt(Context context) {
		ContextAssertions contextAssertions = new ContextAssertions(context);

		contextAssertions.mandatory("transaction", Ticket.class)
			.mandatory("tenderConfig", StoreTenderConfig.class)
			.mandatory("terminalTenderConfig", TerminalTenderConfig.class);
		
		Ticket ticket = (Ticket) context.get("transaction");
	
		DecimalNumber change = calculateChange(ticket, context);
	
		// Change is attributed to the most recently added payment. The ticket must hold at least
		// one payment, since an empty list makes this index -1.
		PaymentTransaction payment = (PaymentTransaction)ticket.getPayments().get(ticket.getPayments().size()-1);
	
		context.put("changeAmount", change);
		
		payment.setChange(change);
		ticket.setChange(change);
		
		ticket.setChangeTender(payment.getTender().getTender().getTenderTypeCode());
		
		return null;
	}
	
	/**
	 * Reads the payments total already stored on the ticket, such as the one CalculateBalanceRule
	 * sets, so that value must be current before this runs. With a total of 80 and payments of 100
	 * the change is 20. Underpayment gives zero, never a negative change.
	 */
	protected DecimalNumber calculateChange(Ticket ticket, Context context){
		
		
		DecimalNumber transactionTotalAux = ticket.getTotal().abs();
		DecimalNumber paymentsTotalAux = ticket.getPaymentsTotal().abs();
		DecimalNumber change = paymentsTotalAux.sub(transactionTotalAux);

		if (change.less(DecimalNumber.ZERO))
			change = DecimalNumber.ZERO;

		return change;
		
	}

}
