/*
 * Finds the ticket line named by sequenceNumber among the current transaction's not-annulled items
 * and puts it, with its discount list, into the context as itemTicket and itemDiscounts. A missing
 * sequence number throws INVALID_SEQUENCE_NUMBER, and one that matches no line throws
 * INVALID_SEQUENCE_NUMBER_FOR_DISCOUNT.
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
 * Description:obtem o item e os descontos de um item da transacao
 * </p>
 * 
 */
public class GetItemDiscountsRule extends BusinessAbstractRule implements Rule {
    /**
     * coloca no contexto o item e os seus descontos
     * 
     * @param contextParam o context
     * @return sempre null
     */
    public String doIt(Context contextParam) {
        OperatorSession session = (OperatorSession) contextParam.get("session");
        Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
        List items = ticket.getNotAnnulledItems();

        Integer squenceNumber = (Integer) contextParam.get("sequenceNumber");

        // The number is checked here so the lookup below can call equals on it without a null
        // check.
        if (null == squenceNumber) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER);
        }

        ItemTicket itemTicket = getItemBySequenceNumber(contextParam, items);
        setItemDiscountsContextData(itemTicket, contextParam);

        return null;
    }

    /**
     * The discount list is stored as the line returns it.
     */
    protected void setItemDiscountsContextData(ItemTicket itemTicket, Context contextParam) {
        List discounts = itemTicket.getDiscounts();

        contextParam.put("itemTicket", itemTicket);
        contextParam.put("itemDiscounts", discounts);
    }

    /**
     * The first line in list order that matches wins.
     */
    protected ItemTicket getItemBySequenceNumber(Context context, List items) {
        Integer sequenceNumber = (Integer) context.get("sequenceNumber");
        ItemTicket itemTicket;

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            itemTicket = (ItemTicket) iterator.next();

            // For each line the original sequence number is tried before the current one. A line
            // keeps matching the number it had originally, even after being renumbered.
            if ((itemTicket.getOriginalSequenceNumber() != null) && sequenceNumber.equals(itemTicket.getOriginalSequenceNumber())) {
                return itemTicket;
            } else if (sequenceNumber.equals(itemTicket.getSequenceNumber())) {
                return itemTicket;
            }
        }

        throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_FOR_DISCOUNT);
    }
}
