/*
 * Accepts a give-away request for a ticket item only when that item is marked as voiding, and
 * rejects any other item with INVALID_GIVE_AWAY_ITEM.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateItemGiftRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context context) {
		new ContextAssertions(context)
			.mandatory("itemTicket", ItemTicket.class);			
		
		OperatorSession session = (OperatorSession) context.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
		ItemTicket item = (ItemTicket) context.get("itemTicket");
			
		
		// A non-voiding item fails this check; a voiding item passes, and doIt returns null.
		if(!item.isVoiding())
			throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_GIVE_AWAY_ITEM);
		
		return null;
	}
	
}
