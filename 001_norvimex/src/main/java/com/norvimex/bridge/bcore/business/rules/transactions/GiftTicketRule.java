/*
 * Sets the gift flag on a ticket from the mandatory giftTicket context entry. It then copies the
 * ticket's flag onto each not-annulled item, so the ticket and its live lines agree.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

/**
 * Rule para setear los flags de gift en Transacciones del tipo Ticket.
 */
public class GiftTicketRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context context) {
        
    	(new ContextAssertions(context))
		    .mandatory("transaction", ticketClass == null ? (ticketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass)
		    .mandatory("giftTicket", booleanClass == null ? (booleanClass = classForName("java.lang.Boolean")) : booleanClass);
		
		Ticket trx = (Ticket) context.get("transaction");
		Boolean giftTicket = (Boolean) context.get("giftTicket");
		
		trx.setGiftTicket(giftTicket);
		
		this.updateItemsGiftFlag(trx);

		return null;
    }

    /**
     * Reads the flag back through isGiftTicket instead of using the Boolean from the context. A
     * null ticket, or a null or empty list of not-annulled items, leaves everything unchanged.
     * Annulled items keep their previous flag.
     */
    protected void updateItemsGiftFlag(Ticket trx) {
		if (null != trx && null != trx.getNotAnnulledItems() && !trx.getNotAnnulledItems().isEmpty()) {
		    Iterator it = trx.getNotAnnulledItems().iterator();
		    while (it.hasNext()) {
		        ItemTicket itemTicket = (ItemTicket) it.next();
		        itemTicket.setGiftItem(trx.isGiftTicket());
		    }
		}
    }

	static Class ticketClass;
	static Class booleanClass;

	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw (NoClassDefFoundError) (new NoClassDefFoundError()).initCause(e);
		}
	}

}
