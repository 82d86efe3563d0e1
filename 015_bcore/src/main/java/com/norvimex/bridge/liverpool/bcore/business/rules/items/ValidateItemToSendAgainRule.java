/*
 * For an employee ticket, collects the ticket items flagged mustSendToPromo and puts them in the
 * context under updateItemList. Nothing is put when the ticket is not an employee transaction or
 * no item is flagged.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValidateItemToSendAgainRule extends BusinessAbstractRule implements Rule  {

	protected String doIt(Context context) {

		new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);
		TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

		/* Validar si la trx es empleado */
		if (ticket.isEmployeeTransaction()) {

			// A new list each run, holding the same item objects the ticket holds.
			List items = new ArrayList();
			Iterator i = ticket.getItems().iterator();
			while (i.hasNext()) {
				ItemTicketLiverpool itemTicket = (ItemTicketLiverpool)i.next();
				if (itemTicket.isMustSendToPromo()) {
				    items.add(itemTicket);
				}
			}

			// The key is only written when the list is non-empty, so a consumer can treat its
			// presence as meaning there are items to resend.
			if (items.size() > 0) {
				context.put("updateItemList", items);
			}
		}

		return null;
	}
}
