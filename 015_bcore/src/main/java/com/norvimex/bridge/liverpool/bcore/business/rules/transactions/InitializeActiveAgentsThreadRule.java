/*
 * Rule whose only work is obtaining the NodeHelper singleton; it reads nothing from the context,
 * writes nothing to it, and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.AbstractRule;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.helper.NodeHelper;

public class InitializeActiveAgentsThreadRule extends AbstractRule implements
		Rule {
	protected String doIt(Context context) {
		
		// Creating the singleton starts the active agents thread
		NodeHelper.getInstance();
		
		return null;
	}
}
