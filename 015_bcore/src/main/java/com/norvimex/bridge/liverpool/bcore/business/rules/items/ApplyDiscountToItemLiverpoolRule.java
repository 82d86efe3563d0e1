/*
 * Rounds the discountValue in the context to scale 2 and writes it back before the parent
 * applyDiscountToItem runs, so the inherited logic reads the two-decimal value.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.items.ApplyDiscountToItemRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ApplyDiscountToItemLiverpoolRule extends ApplyDiscountToItemRule {

	@Override
	protected void applyDiscountToItem(Context context) {
		DecimalNumber discountValue = (DecimalNumber) context.get("discountValue");
		
		discountValue = discountValue.newScale(2);
		context.put("discountValue", discountValue);
		super.applyDiscountToItem(context);
	
	}

}
