/*
 * Copies the fallbackAttempts value that SaveFallbackContextRule kept in the operator session back
 * into the context, so it carries across requests in the same session.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

public class RestoreFallbackContextRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");
		
		context.put("fallbackAttempts", session.getSerializedOptions().get("fallbackAttempts"));

		return null;
		
	}

}
