/*
 * Refuses an itemQty from the context when it is negative, greater than
 * ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED, or has a scale above ALLOWED_LIMIT_SCALE. A missing
 * quantity passes.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.ConstantsLiverpool;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateItemQtyRule extends BusinessAbstractRule {

	/**
	 * Scale limit passed to hasLargerScaleThan in invalidQuantity.
	 */
	static private final int ALLOWED_LIMIT_SCALE = 2;

	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("session", OperatorSession.class);

		DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");
		// A null quantity is not checked here, so the rule passes.
		if (itemQty != null && invalidQuantity(itemQty)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE);
		}
		return null;
	}

	private boolean invalidQuantity(DecimalNumber itemQty) {

		// less is strict, so a quantity of zero passes the first test.
		return itemQty.less(DecimalNumber.ZERO)
				|| itemQty.greater(ConstantsLiverpool.MAX_QTY_MGNTD_ALLOWED)
				|| itemQty.hasLargerScaleThan(ALLOWED_LIMIT_SCALE);
	}

}
