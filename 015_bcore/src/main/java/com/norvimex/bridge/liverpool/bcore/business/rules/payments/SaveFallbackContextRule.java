/*
 * Stores the context's fallbackAttempts value in the operator session so
 * RestoreFallbackContextRule can read it back on a later request.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.payments;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;

public class SaveFallbackContextRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {

		OperatorSession session = (OperatorSession) context.get("session");

		session.getSerializedOptions().set("fallbackAttempts", context.get("fallbackAttempts"));

		return null;
		
	}
}
