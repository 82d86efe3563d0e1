package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Marks the ticket item as a gift item when the ticket is a gift ticket.
 *
 */
public class CheckItemGiftRule extends BusinessAbstractRule implements Rule {

    /**
     * Validate context.
     * Flag the item as gift if the ticket is a gift ticket.
     */
    @Override
    public String doIt(Context context) {
        
        // Validate context fields
        new ContextAssertions(context)
            .mandatory("transaction", Ticket.class)
            .mandatory("itemTicket", ItemTicket.class);

        Ticket ticket = (Ticket) context.get("transaction");
        ItemTicket item = (ItemTicket)context.get("itemTicket");

        // Only sets the flag; an item on a non-gift ticket keeps whatever flag it already had.
        if (ticket.isGiftTicket() ) {
           item.setGiftItem(true);
        }

        // Returning null lets the rule chain continue.
        return null;
    }        
    
    
}
