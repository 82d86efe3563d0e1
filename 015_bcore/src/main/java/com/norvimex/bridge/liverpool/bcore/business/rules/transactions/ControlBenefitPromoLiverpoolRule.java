/*
 * Adds the ticket's loyalty benefits to zero and offers that sum as "paymentAmount" when it is
 * positive. It then adds any vale amount and stores the total as the ticket's amount to credit.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.monedero.ControlBenefitPromoRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

/**
 * Sobrecarga para verificar los beneficios de las promos al cobrar para
 * liverpool
 * 
 */
public class ControlBenefitPromoLiverpoolRule extends ControlBenefitPromoRule {

	@Override
	public String doIt(Context context) {

		TicketLiverpool ticket = (TicketLiverpool) context
				.get("transaction");
		DecimalNumber amountPromoBenefit = new DecimalNumber(0, 2);
		try {
			amountPromoBenefit = amountPromoBenefit.add(ticket
					.getTotalLoyaltyBenefits());
		} catch (Exception e) {
			// If the benefits cannot be added, the rule ends without touching the context or the
			// ticket.
			return null;
		}
		if (amountPromoBenefit.greater(DecimalNumber.ZERO)) {
			context.put("paymentAmount", amountPromoBenefit);
		}

		if(ticket.getValeData()!=null && ticket.getValeData().getAmount()!=null){
			// Example: benefits of 50.00 and a vale of 20.00 give a paymentAmount of 50.00 but a
			// montoAbonar of 70.00.
			amountPromoBenefit = amountPromoBenefit.add(ticket.getValeData().getAmount());
		}
		
		ticket.setMontoAbonar(amountPromoBenefit);
		context.put("transaction", ticket);

		return null;
	}

}
