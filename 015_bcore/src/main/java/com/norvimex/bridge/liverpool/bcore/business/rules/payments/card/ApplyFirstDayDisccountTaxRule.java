/*
 * Flags the context's ticket as a first-purchase-day sale, records the first-day promotion on it,
 * then prorates the first-day discount amount across the ticket. It reads all of its input from
 * the context keys cardPaymentPlan, transaction, firstDayPromotion and firstDayDiscount. It passes
 * true as the proration flag and does not add the Discount itself to the ticket.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Map;

public class ApplyFirstDayDisccountTaxRule extends BusinessAbstractRule{
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule#doIt(com.norvimex.bridge.bcore.core.Context)
	 */
	@Override
	protected String doIt(Context context) {
		final LiverpoolPaymentPlan selectedPaymentPlan = (LiverpoolPaymentPlan) context.get("cardPaymentPlan");
		final TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
		final FirstDayPromotion fdp = (FirstDayPromotion) context.get("firstDayPromotion");

		// Both the promotion and the ticket must be present; otherwise the rule leaves the ticket
		// untouched and still returns null.
		if (fdp != null && ticket != null) {
			//Se toma el monto del descuento de primer dia desde el contexto y se prorratea
			ticket.setFirstPurchaseDay(true);
			ticket.addFirstDaydiscounts(fdp);
			// The map stays null when no card plan or no display DTO is in play, and the proration
			// then receives null in its place.
			Map map = null;
			final Discount discount = (Discount) context.get("firstDayDiscount");
			if(selectedPaymentPlan != null && selectedPaymentPlan.getPaymentPlanToShowDTO() != null ){
				 map = selectedPaymentPlan.getPaymentPlanToShowDTO().getAppliedMap(); 
			}
            // The third argument, true, is the only difference in this call from the one in the
            // rule that also adds the discount to the ticket.
            ticket.proratedTotalFirstDayDiscount(discount.getDiscount(), map, true);
		}
		return null;
	}
}
