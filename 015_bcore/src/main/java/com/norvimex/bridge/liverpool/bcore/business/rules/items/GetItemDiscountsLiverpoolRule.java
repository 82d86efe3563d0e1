/*
 * Picks the ticket item that a discount applies to, overriding the base rule's lookup by sequence
 * number. An item matches on its original sequence number first, then on its current one. When the
 * match has a parent item, only discount type 2 or no type is allowed. Outside warranty sales,
 * such a match is redirected to the item whose sequence number is one lower. An unmatched sequence
 * number throws INVALID_SEQUENCE_NUMBER_FOR_DISCOUNT.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.items.GetItemDiscountsRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

public class GetItemDiscountsLiverpoolRule extends GetItemDiscountsRule {

    /* (non-Javadoc)
     * @see com.norvimex.bridge.bcore.business.rules.items.GetItemDiscountsRule#getItemBySequenceNumber(com.norvimex.bridge.bcore.core.Context, java.util.List)
     */
    protected ItemTicket getItemBySequenceNumber(Context context, List items) {
        // Assumed present, since it is compared with each item's numbers below.
        Integer sequenceNumber = (Integer) context.get("sequenceNumber");

        ItemTicket itemTicketFound = null;
        ItemTicket auxItemTicketFound = null;

        for (Iterator iterator = items.iterator(); iterator.hasNext();) {
            auxItemTicketFound = (ItemTicket) iterator.next();
            // List order decides ties: an earlier item whose current number equals the target wins
            // over a later item whose original number does.
            if(auxItemTicketFound.getOriginalSequenceNumber() != null && sequenceNumber.equals(auxItemTicketFound.getOriginalSequenceNumber())){
                itemTicketFound = auxItemTicketFound;
                break;
            } else if (sequenceNumber.equals(auxItemTicketFound.getSequenceNumber())) {
                itemTicketFound = auxItemTicketFound;
                break;
            }
        }

        if (itemTicketFound != null) {
        	// a child item is resolved to the item just before it
        	if (itemTicketFound.getItem() != null && itemTicketFound.getItem().getParent() != null){
        		// Any explicit discount type other than 2 makes the whole discount fail with
        		// WARRANTY_INVALID_DISCOUNTS.
        		Integer discountType = (Integer) context.get("discountType");
	            if(discountType != null && discountType != 2){
	                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.WARRANTY_INVALID_DISCOUNTS);
	            }else{
	            	OperatorSession session = (OperatorSession) context.get("session");
	    			// The subtype comes from the session's serialized transaction, not from the
	    			// context's "transaction" entry.
	    			TicketLiverpool transaction = (TicketLiverpool) session.getSerializedTransaction().getTransaction();
	    			if (!transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GARANTIA)){
		    			// Example: a child at sequence 5 is replaced by the item at sequence 4. If
		    			// no item has that number, the child itself is returned.
		    			int seq = itemTicketFound.getSequenceNumber().intValue() - 1;
		                for (Iterator iterator = items.iterator(); iterator.hasNext();) {
		                    auxItemTicketFound = (ItemTicket) iterator.next();
		                    if (auxItemTicketFound.getSequenceNumber().intValue() == seq) {
		                    	itemTicketFound = auxItemTicketFound;
		                    	break;
		                    }
		                }
		        	}
	            }
            }
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER_FOR_DISCOUNT);
        }

        return itemTicketFound;
    }

}
