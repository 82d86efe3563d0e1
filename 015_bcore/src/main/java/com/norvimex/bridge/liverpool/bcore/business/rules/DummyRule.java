/*
 * Rule whose doIt leaves the context unchanged and returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

public class DummyRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context context) {
		return null;
	}

}
