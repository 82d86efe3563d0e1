/*
 * Validates an optional itemPrice in the context. A price given as a numeric string is turned into
 * a DecimalNumber and written back. A negative price is refused. A price at or above
 * ConstantsLiverpoolModel.MILLION is refused when no itemBarcode is present.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.ConstantsLiverpoolModel;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class ValidateItemPriceRule extends BusinessAbstractRule {

	private static final Logger logger = Logger.getLogger(ValidateItemPriceRule.class);

	protected String doIt(Context context) {
		new ContextAssertions(context).mandatory("session", OperatorSession.class);

		// With no price in the context, both checks are skipped and the rule passes.
		if (context.get("itemPrice") != null) {
			DecimalNumber itemPrice = DecimalNumber.ZERO;
			// A non-DecimalNumber value that is not a numeric string stays at ZERO and passes
			// both checks below.
			if (context.get("itemPrice") instanceof DecimalNumber) {
				itemPrice = (DecimalNumber) context.get("itemPrice");
			} else {
				logger.error("ValidateItemPriceRule - Error monto:" + context.get("itemPrice"));
				// Si el precio llega como texto numerico, se convierte a DecimalNumber
				if (context.get("itemPrice") instanceof String && ((String) context.get("itemPrice")).matches("-?\\d+(\\.\\d+)?")
						&& StringUtils.isNotEmpty((String) context.get("itemPrice"))) {
					itemPrice = new DecimalNumber((String) context.get("itemPrice"));
					// Writing the converted value back lets later readers of itemPrice find a
					// DecimalNumber instead of the string.
					context.put("itemPrice", itemPrice);
				}
			}

			// Zero is accepted; only strictly negative prices fail, for example "-3" converted
			// above.
			if (itemPrice.less(DecimalNumber.ZERO)) {
				throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_ITEM_PRICE_VALUE);
			}

			// The price ceiling applies only when no barcode is present in the context.
			if (context.get("itemBarcode") == null && itemPrice.greaterOrEqual(ConstantsLiverpoolModel.MILLION)) {
				throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.SIN_SKU_INVALID_PRICE);
			}
		}
		return null;
	}

}
