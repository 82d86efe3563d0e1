/*
 * Defines a rule whose doIt does nothing and returns null, so running it leaves the context
 * unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SendVtolMessageForCheckPaymentRule extends BusinessAbstractRule
		implements Rule {

	public SendVtolMessageForCheckPaymentRule() {}

	public String doIt(Context context) {
		return null;
	}
}
