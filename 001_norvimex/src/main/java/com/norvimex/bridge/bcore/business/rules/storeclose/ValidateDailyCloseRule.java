package com.norvimex.bridge.bcore.business.rules.storeclose;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Rule run before sign off, deciding whether it is an automatic sign off or not.
 */
public class ValidateDailyCloseRule extends BusinessAbstractRule implements Rule {

	/**
	 * This method is called by the operation execute method passing the context as parameter. It
	 * must implement all the logic happening into the rule.
	 * 
	 * @param context
	 *            - The operation context.
	 * @return String - null if the rule is successfully evaluated or the failure line reached
	 */
	@Override
	protected String doIt(Context context) {

		// Both flags default to false when absent, so a missing key never triggers automatic sign
		// off.
		Boolean isPeriodChanged = context.getBoolean("periodChanged", Boolean.FALSE);
		Boolean isStoreClosed = context.getBoolean("storeClosed", Boolean.FALSE);

		// Either a period change or a closed store forces automatic sign off; the flag is never
		// set to false here.
		if (isPeriodChanged || isStoreClosed) {
			context.put("automaticSignoff", Boolean.TRUE);
		}

		return null;
	}

}
