/*
 * Sets the gift flag on one ticket line from "giftItem", then recomputes the ticket's own gift
 * flag. The ticket is marked as a gift only when every non-annulled line is a gift, so the
 * recomputation must follow the line update.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

public class GiftItemTicketRule extends BusinessAbstractRule implements Rule {

    public String doIt(final Context context) {
        new ContextAssertions(context).mandatory("transaction", Ticket.class).mandatory("giftItem", Boolean.class);

        final Ticket trx = (Ticket) context.get("transaction");
        final Boolean giftTicket = (Boolean) context.get("giftItem");
        // "itemTicket" is not among the asserted parameters, unlike "transaction" and "giftItem".
        final ItemTicket item = (ItemTicket) context.get("itemTicket");

        item.setGiftItem(giftTicket);
        // Recomputed after the line changes so the new value is counted.
        updateTicketGiftFlag(trx);

        return null;
    }

    protected void updateTicketGiftFlag(final Ticket trx) {
        trx.setGiftTicket(this.areAllItemsGifted(trx));
    }

    protected boolean areAllItemsGifted(final Ticket trx) {
        // verificar que todos los items que estan en el ticket esten marcados
        // como regalo.
        final Iterator<ItemTicket> itemsIterator;
        // A missing ticket or one with no non-annulled lines counts as all gifted and yields true.
        if (null == trx || null == trx.getNotAnnulledItems() || trx.getNotAnnulledItems().isEmpty()) {
            return true;
        }
        itemsIterator = trx.getNotAnnulledItems().iterator();
        while (itemsIterator.hasNext()) {
            final ItemTicket itemTicket = itemsIterator.next();
            // The first non-gift line ends the scan with false.
            if (!itemTicket.isGiftItem()) {
                return false;
            }
        }
        return true;
    }
}
