/*
 * Passes a refund confirmation to refundConfirmationOperation after merging args into the service
 * Context.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.representations.TicketDataLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.services.OmsService;

import java.util.Map;

public class OmsServiceImpl extends AbstractService implements OmsService {

	@Override
	@SuppressWarnings({ "unchecked" })
	public TicketDataLiverpool refundConfirmation(Map args) {
		Context context = getContext();
		context.putAll(args);
		
		Operations.doit("refundConfirmationOperation", getContext());
		
		// Returns null in every case, so callers get no ticket data from this method.
		return null;
	}
}
