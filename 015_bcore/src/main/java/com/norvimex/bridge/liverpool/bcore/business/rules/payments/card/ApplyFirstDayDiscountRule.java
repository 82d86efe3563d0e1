/*
 * Applies the first-day discount to the ticket in the context: it flags the ticket, records the
 * promotion, and adds the Discount found under firstDayDiscount to the ticket. It then runs two
 * prorations of that amount, one using the selected card plan's applied map and one using the
 * original payment amount. Nothing happens unless both firstDayPromotion and transaction are
 * present in the context.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments.card;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Discount;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.rules.promo.EvaluateCombos;
import com.norvimex.bridge.liverpool.bcore.entities.business.FirstDayPromotion;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolPaymentPlan;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.Map;

public class ApplyFirstDayDiscountRule extends BusinessAbstractRule{
	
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

		if (fdp != null && ticket != null) {
			//Se toma el descuento de primer dia desde el contexto y se agrega a la transaccion
			ticket.setFirstPurchaseDay(true);
			ticket.addFirstDaydiscounts(fdp);
			final Discount discount = (Discount) context.get("firstDayDiscount");
			// Adding the Discount object here, before any proration, is what separates this rule
			// from the one that only prorates the amount.
			ticket.addDiscount(discount);
			Map map = null;
			if(selectedPaymentPlan != null && selectedPaymentPlan.getPaymentPlanToShowDTO() != null ){
				 map = selectedPaymentPlan.getPaymentPlanToShowDTO().getAppliedMap();
			}
            // Passes false as the flag, where the prorate-only rule passes true; the map is null
            // when no plan or display DTO was selected.
            ticket.proratedTotalFirstDayDiscount(discount.getDiscount(), map, false);
           	
            new EvaluateCombos();
            // The second proration takes the same discount amount but bases it on the payment
            // amount stored under originalPaymentAmount.
            ticket.proratedTotalFirstDay(discount.getDiscount(),
                    (DecimalNumber) context.get("originalPaymentAmount"));
		}
		return null;
	}
}
