package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Drops the perceptions that the terminal tender surcharge line raised
 * ("surchargePerceptionsAmount", put by CalculateTaxesPerceptionsRule) before the payment is
 * added, so that they are not added once more to the payment as interest perceptions by
 * RecalculatePaymentAmountRule: they are already in the ticket total the payment covers.
 */
public class RemovePerceptionsFromSurchargeRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		context.remove("surchargePerceptionsAmount");
		return null;
	}
}
