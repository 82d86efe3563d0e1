package com.norvimex.bridge.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Esta regla obtiene de la sesion el objeto PromoOptions y lo coloca en el context bajo la key "promoOptions"
 */
public class ShowPromoOptionsRule extends BusinessAbstractRule implements Rule {

	public String doIt( Context context ) {
		OperatorSession	session = (OperatorSession)context.get("session");			
		// The value is copied even when null, which is what exchange transactions leave in the
		// session.
		context.put("promoOptions", session.getPromoOptions());
		return null;
	}
	
}
