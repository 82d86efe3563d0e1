/*
 * Rule that, unless Util.isImplGsaFiles() reports true, calls SendTLOGHelper.getCurrent with the
 * context for its side effect and discards the result; either way it returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.business.rules.transactions.helper.SendTLOGHelper;
import com.norvimex.bridge.liverpool.bcore.util.Util;

public class InitializeSendTLOGThreadRule extends AbstractRule implements Rule {

	protected String doIt(Context context) {
		
		if (Util.isImplGsaFiles()) return null;
		
		SendTLOGHelper.getCurrent(context);

		return null;
	}

}
