/*
 * A rule whose doIt does no checking and always returns null, so running it never throws or reads
 * the context.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ValidateItemWithThrowExceptionRule extends
		BusinessAbstractRule implements Rule {

	protected String doIt(Context context) {

		return null;
	}
}
