/*
 * Implements the rule step as a no-op that leaves the context untouched and returns null, the same
 * result the other rules give on success.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Esta regla se utilizará para omitir otras
 *
 */
public class VoidRule extends BusinessAbstractRule implements Rule {
		
	@Override
	protected String doIt(Context context) {	
		
		return null;
	}
	

}
