/*
 * Finds the ticket line named by sequenceNumber among the current transaction's not-annulled items
 * and stores it in the context as itemTicket, for the gift step that follows. A missing sequence
 * number throws INVALID_SEQUENCE_NUMBER, and a number that matches no line throws
 * INVALID_SEQUENCE_NUMBER_FOR_GIVE_AWAY.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <p>
 * Description:Pega o item que vai ser dado como brinde
 * </p>
 * 
 */
public class GetItemGiftRule extends BusinessAbstractRule implements Rule {
    /**
     * coloca no contexto o item indicado pelo numero de sequencia
     * 
     * @param contextParam o context
     * @return sempre null
     */
    public String doIt(Context contextParam) {
        OperatorSession session = (OperatorSession) contextParam.get("session");
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        List items = ticket.getNotAnnulledItems();

        Integer squenceNumber = (Integer) contextParam.get("sequenceNumber");

        // The null check must come before the lookup, which calls equals on the number.
        if (null == squenceNumber) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER);
        }

        ItemTicket itemTicket = getItemBySequenceNumber(contextParam, items);
        setItemGiveAwayContextData(itemTicket, contextParam);

        return null;
    }

    private void setItemGiveAwayContextData(ItemTicket itemTicket, Context contextParam) {
        contextParam.put("itemTicket", itemTicket);
    }

    /**
     * Returns the first line in list order whose number matches, and otherwise throws.
     */
    private ItemTicket getItemBySequenceNumber(Context context, List items) {
        Integer sequenceNumber = (Integer) context.get("sequenceNumber");
        ItemTicket itemTicket;

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            itemTicket = (ItemTicket) iterator.next();

            // Only the current sequence number is compared. Unlike the discount lookup, a line's
            // original sequence number is never used here.
            if (sequenceNumber.equals(itemTicket.getSequenceNumber())) {
                return itemTicket;
            }
        }

        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_FOR_GIVE_AWAY);
    }
}
