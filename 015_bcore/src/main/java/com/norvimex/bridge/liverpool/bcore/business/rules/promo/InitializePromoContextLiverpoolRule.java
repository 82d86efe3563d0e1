/*
 * Requires a transaction in the context and accepts an optional operator session. If a session is
 * present, its promo context is cleared before the parent rule runs.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.promo.InitializePromoContextRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;

public class InitializePromoContextLiverpoolRule extends InitializePromoContextRule {

	@Override
	public String doIt(Context context) {
		
		new ContextAssertions(context).optional("session",OperatorSession.class)
			.mandatory("transaction",Transaction.class);

		OperatorSession session = (OperatorSession) context.get("session");
		
		// Without a session there is nothing to reset, and the parent rule still runs.
		if (session != null){
			session.setPromoContext(null);
		}
		
		return super.doIt(context);
	}

}
