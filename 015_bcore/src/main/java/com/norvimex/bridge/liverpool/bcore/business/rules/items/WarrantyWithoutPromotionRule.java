/*
 * Turns off promotion processing by putting processPromotions false in the context whenever a
 * warrantedItem is present.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;

public class WarrantyWithoutPromotionRule extends BusinessAbstractRule {

	@Override
	protected String doIt(Context ctx) {
		if (ctx.get("warrantedItem") != null)
			ctx.put("processPromotions", Boolean.FALSE);

		return null;
	}

}
