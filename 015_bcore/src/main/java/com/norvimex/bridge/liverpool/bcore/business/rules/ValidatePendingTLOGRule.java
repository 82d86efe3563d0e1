/*
 * Unless the store is a laboratory store, asks the context's SendTLOGHelper to review pending
 * files. The "storeOptions" entry must hold StoreLiverpoolOptions; the mandatory check runs before
 * the cast.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.helper.SendTLOGHelper;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

public class ValidatePendingTLOGRule extends AbstractRule implements Rule {

	@Override
	protected String doIt(Context context) {
		ContextAssertions ctxAssert = new ContextAssertions(context);
		ctxAssert.mandatory("storeOptions", StoreLiverpoolOptions.class);
		StoreLiverpoolOptions store = (StoreLiverpoolOptions) context.get("storeOptions");
		
		// Laboratory stores skip the pending-file review entirely.
		if (!store.isLaboratoryStore()) {
			SendTLOGHelper sendTLOG = SendTLOGHelper.getCurrent(context);
			sendTLOG.reviewPendingFiles();
		}
		return null;
	}

}
