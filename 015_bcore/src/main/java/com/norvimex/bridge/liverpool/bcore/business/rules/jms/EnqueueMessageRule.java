/*
 * Does nothing when Util.isImplGsaFiles holds; otherwise, when the context has a tlog string, it
 * passes that string to SendTLOGHelper.saveTlog with true and a null last argument.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.jms;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.helper.SendTLOGHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class EnqueueMessageRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context ctx) {
		if (Util.isImplGsaFiles()) {
			return null;
		}
		String tlog = (String) ctx.get("tlog");
		if (tlog != null) {
			SendTLOGHelper.getCurrent(ctx).saveTlog(
					true, tlog, ctx, null);
		}
		return null;
	}

}
