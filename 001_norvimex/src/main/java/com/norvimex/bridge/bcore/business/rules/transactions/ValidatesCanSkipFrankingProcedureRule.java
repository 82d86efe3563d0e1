/*
 * Blocks the skipping of the franking procedure unless the terminal options of the operator's
 * session allow it.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * The franking procedure may be skipped only where the terminal option
 * "skipFrankingProcedureParameter" allows it; otherwise error 10287 is raised.
 */
public class ValidatesCanSkipFrankingProcedureRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		new ContextAssertions(context).mandatory("session", OperatorSession.class);

		OperatorSession session = (OperatorSession) context.get("session");
		// The comparison uses Boolean.TRUE.equals, so an unset (null) parameter is refused just
		// like false. Options or terminal options that are missing from the session would fail
		// here with a NullPointerException rather than with the business error.
		if (!Boolean.TRUE.equals(session.getSerializedOptions().getTerminalOptions().getSkipFrankingProcedureParameter())) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.CANNOT_SKIP_FRANKING_PROCEDURE);
		}
		return null;
	}
}
