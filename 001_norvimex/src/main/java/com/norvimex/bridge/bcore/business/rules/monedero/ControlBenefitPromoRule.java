/*
 * Replaces the context's paymentAmount with the amount built from the ticket's
 * getTotalLoyaltyBenefitsToMonedero when that amount is positive and differs from it.
 */
package com.norvimex.bridge.bcore.business.rules.monedero;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ControlBenefitPromoRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {

		new ContextAssertions(context);


        Ticket ticket = (Ticket) context.get("transaction");
        DecimalNumber amountPromoBenefit = new DecimalNumber(0);
        // Any exception while building the benefit amount ends the rule with paymentAmount
        // unchanged.
        try {
            amountPromoBenefit.add(new DecimalNumber(ticket.getTotalLoyaltyBenefitsToMonedero()));
        } catch (Exception e) {
			return null;
		}

		DecimalNumber amount = (DecimalNumber) context.get("paymentAmount");
        // paymentAmount must be present. With amountPromoBenefit 30 and paymentAmount 50 the
        // context gets 30, while a benefit of 0 keeps 50.
        if (!amount.equals(amountPromoBenefit) && amountPromoBenefit.greater(DecimalNumber.ZERO)) {
			context.put("paymentAmount", amountPromoBenefit);
        }

        return null;
    }

}
