/*
 * Splits the ticket's non-annulled items into consecutive sublists of at most five. It stores the
 * list of sublists in the context under itemsGiftList. With no items, an empty list is stored.
 * Returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

import java.util.ArrayList;
import java.util.List;

public class ProcessItemsGiftsPlanRule extends BusinessAbstractRule{

    protected String doIt (Context context)
    {
        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);
        TicketLiverpool ticket = (TicketLiverpool)context.get("transaction");
        List itemsGiftList = new ArrayList();

        if(ticket.getItems() != null && ticket.getItems().size() >0){

            // Agrupa los articulos no anulados en sublistas de hasta 5 elementos.
            List itemTicketSubList = new ArrayList();
            for(int i =0; i < ticket.getItems().size(); i++){
                ItemTicketLiverpool item = (ItemTicketLiverpool) ticket.getItems().get(i);
                if(item != null && !item.isAnnulled() && item.getAnnulledBy() == null){
                    itemTicketSubList.add(item);
                }
                // A sublist closes when it reaches five, or at the last index even if it is empty
                // there. Seven valid items give sizes 5 and 2. Five valid items followed by an
                // annulled one give 5 and 0. Null items, annulled items and items with
                // getAnnulledBy set are skipped.
                if(itemTicketSubList.size() == 5 || (i == (ticket.getItems().size()-1))){
                    itemsGiftList.add(itemTicketSubList);
                    itemTicketSubList = new ArrayList();
                }
            }

        }

        context.put("itemsGiftList", itemsGiftList);
        return null;
    }

}
