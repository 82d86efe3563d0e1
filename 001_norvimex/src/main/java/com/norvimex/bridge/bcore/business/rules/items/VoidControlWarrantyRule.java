/*
 * Stops an item void when the session's current ticket holds a warranty-type item at its first
 * position. doIt requires an OperatorSession under "session"; both helpers then read the ticket
 * from that session's serialized transaction. If the item list is non-empty and the first item's
 * type code is "WRTY", it throws WARRANTY_EXTENDED_NOT_VOID_ITEM; otherwise it returns null. Only
 * index 0 is examined, so a warranty item later in the list does not trigger the restriction.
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

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class VoidControlWarrantyRule extends BusinessAbstractRule implements Rule {

	public String doIt(Context ctx) {
		ContextAssertions ctxt = new ContextAssertions(ctx);
		ctxt
				.mandatory("session", OperatorSession.class);

		// The empty check runs first, so an empty ticket never reaches the warranty lookup and
		// passes the rule.
		if (!isListItemEmpty(ctx) && hasExtendedWarranty(ctx)) {
			throw BcBusinessExceptionFactory.create(ErrorCodes.WARRANTY_EXTENDED_NOT_VOID_ITEM);
		}
		return null;
	}

	private boolean hasExtendedWarranty(Context ctx) {
		OperatorSession session = (OperatorSession) ctx.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction()
				.getTransaction();
		// The list is raw-typed, so each element is cast to ItemTicket before its item type is
		// read.
		List items = ticket.getItems();

		if (!items.isEmpty()) {
			// Restriction si hay un item tipo Warranty
			if (((ItemTicket) items.get(0)).getItem().getItemType().getCode()
					.equals("WRTY"))
				return true;
		}
		return false;
	}

	private boolean isListItemEmpty(Context ctx) {
		OperatorSession session = (OperatorSession) ctx.get("session");
		Ticket ticket = (Ticket) session.getSerializedTransaction()
				.getTransaction();
		List items = ticket.getItems();

		if (items.isEmpty()) {
			return true;
		}

		return false;
	}
}
