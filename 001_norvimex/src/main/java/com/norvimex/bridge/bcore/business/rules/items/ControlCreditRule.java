/*
 * Blocks adding any item to a ticket whose first line is the item with internal code CPCD. Each
 * helper reaches the ticket through the operator session's serialized transaction; an empty ticket
 * passes straight through, otherwise the first line alone decides.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.Item;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rejects adding an item when the ticket's first item is a CPCD item.
 *
 */
public class ControlCreditRule extends BusinessAbstractRule implements Rule {

    /**
     * Validate context.
     * Throw if the ticket already holds a CPCD item.
     */
    @Override
    public String doIt(Context context) {
        
        // Validate context fields
        new ContextAssertions(context)
            .mandatory("item", Item.class)
            .optional("insertionMode", ItemInsertionMode.class)
            .mandatory("session", OperatorSession.class);

        Item item = (Item)context.get("item");

        // The emptiness check runs first, so hasCredit is only consulted for tickets with at least
        // one line.
        if (!isListItemEmpty(context)) {
            if (hasCredit(context)) {
                // Throwing CREDIT_NOT_ADD_ITEMS stops the add; when nothing throws the method
                // returns null.
                throw BcBusinessExceptionFactory.create(ErrorCodes.CREDIT_NOT_ADD_ITEMS);
            }
        }

        return null;
    }        
    
    
    // True when the first item on the ticket has internal code CPCD
    private boolean hasCredit(Context context) {
        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Ticket ticket = (Ticket) operatorSession.getSerializedTransaction().getTransaction();
        List<ItemTicket> itemList = ticket.getItems();

        // Example: a ticket whose lines are CPCD then another item gives true; one whose first
        // line is any other item gives false, even if CPCD appears later.
        if (!itemList.isEmpty() && 
            itemList.get(0).getItem().getInternalCode().equals("CPCD")) {

            return true;

        }
        return false;
    }


    /**
     * Reads the same ticket as hasCredit and reports whether it has no lines at all, voided ones
     * included, since no filtering is done.
     */
    private boolean isListItemEmpty(Context context) {
        OperatorSession operatorSession = (OperatorSession) context.get("session");
        Ticket ticket = (Ticket) operatorSession.getSerializedTransaction().getTransaction();
        List<ItemTicket> itemList = ticket.getItems();

        if (itemList.isEmpty()) {

            return true;

        }
        return false;
    }
    

}
