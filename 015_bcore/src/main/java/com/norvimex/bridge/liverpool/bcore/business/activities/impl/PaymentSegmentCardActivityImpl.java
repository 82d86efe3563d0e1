/*
 * Adds a payment segment: it merges the caller's data into the context, runs addSegmentOperation,
 * and ends with a null outcome and the sale representation.
 */
package com.norvimex.bridge.liverpool.bcore.business.activities.impl;

import com.norvimex.bridge.bcore.business.activities.impl.RepresentationsFactory;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.activities.PaymentSegmentCardActivity;

import java.util.Map;

public class PaymentSegmentCardActivityImpl extends SellingLiverpoolActivityImpl implements PaymentSegmentCardActivity {
	
	public void addSegment(Map additionalData) {
		Context context = getContext();
		context.putAll(additionalData);
		// Any exception from addSegmentOperation propagates before finish, so the sale
		// representation is built only after the segment operation returns normally.
		Operations.doit("addSegmentOperation", context);
		
		// No outcome: the activity stays in the sale screen
		finish(null, RepresentationsFactory.createForSale(context));
		
	}
}
