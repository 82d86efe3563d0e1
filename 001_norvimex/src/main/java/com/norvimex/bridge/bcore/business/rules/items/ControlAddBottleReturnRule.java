/*
 * Checks container items (type code CONT) as they are added: a return is limited to the net count
 * of that container already on the ticket, and a sale is refused. For a return, the ticket from
 * the operator session is scanned for non-voided CONT lines whose internal code equals the entered
 * barcode, with sold lines adding and returned lines subtracting their quantity. Returning more
 * than that net throws INVALID_QUANTITY_VALUE_TO_RETURN; otherwise the ticket's bottle-to-return
 * flag is set from the net and the matched bottle price is put in the context as itemPrice. Items
 * of other types pass through unchanged.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.IItem;
import com.norvimex.bridge.bcore.entities.items.ItemInsertionMode;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Controls bottle (CONT) returns against the bottles on the ticket and rejects bottle sales.
 *
 */
public class ControlAddBottleReturnRule extends BusinessAbstractRule implements Rule {

    /**
     * Validate context.
     * Check the bottle return and set the bottle price.
     */
    @Override
    public String doIt(Context context) {
        
        // Validate context fields
        new ContextAssertions(context)
            .mandatory("session", OperatorSession.class)
            .optional("itemBarcode", String.class)
            .optional("itemQty", DecimalNumber.class)
            .optional("itemEntryMethod", EntryMethodData.class)
            .optional("item", IItem.class);

        // The checks below call methods on both values, so item and insertionMode must be present
        // in the context.
        IItem iItem = (IItem)context.get("item");
        ItemInsertionMode insertionMode = (ItemInsertionMode)context.get("insertionMode");

        if (iItem.getItemType().getCode().equals("CONT") && insertionMode.equals(ItemInsertionMode.RETURN)) {
            OperatorSession operatorSession = (OperatorSession) context.get("session");
            Ticket ticket = (Ticket) operatorSession.getSerializedTransaction().getTransaction();
            String itemBarcode = (String) context.get("itemBarcode");
            DecimalNumber itemQty = (DecimalNumber) context.get("itemQty");

            // A missing quantity counts as a single bottle.
            if (itemQty == null) {
                itemQty = DecimalNumber.ONE;
            }
            
            DecimalNumber bottlePrice = DecimalNumber.ZERO;
            DecimalNumber quantityInTicket = DecimalNumber.ZERO;
            DecimalNumber quantityInTicketReturned = DecimalNumber.ZERO;

            List<ItemTicket> itemList = ticket.getItems();
            boolean addBottleReturnAvaliable = false;
            for (Iterator iterator = itemList.iterator(); iterator.hasNext();) 
            {
                ItemTicket itemTicket = (ItemTicket) iterator.next();
                // Voided lines and lines being voided do not count toward the bottles available
                // for return.
                if (itemTicket.isVoiding() == false && itemTicket.isVoidFlag() == false) {
                    if ((itemTicket.getItem().getItemType().getCode().equals("CONT"))
                        && (itemTicket.getItem().getInternalCode().equals(itemBarcode)))
                    {
                        // Returned lines subtract, so the total is net: 3 sold and 1 already
                        // returned gives 2.
                        if (itemTicket.isReturned()) {
                            quantityInTicket = quantityInTicket.sub(itemTicket.getQuantity());
                        } else {
                            quantityInTicket = quantityInTicket.add(itemTicket.getQuantity());            
                        }
                        // If several lines match, the price of the last one in ticket order is the
                        // one kept.
                        bottlePrice = itemTicket.getItem().getPrice();
                    }
                }
            }

            // Returning more bottles than the ticket holds is not allowed
            if(insertionMode.equals(ItemInsertionMode.RETURN) && itemQty.greater(quantityInTicket.sub(quantityInTicketReturned))) {
                // Example: with a net of 2 on the ticket, returning 3 throws here while returning
                // 2 goes on.
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_QUANTITY_VALUE_TO_RETURN);
            }


            // A zero net clears the flag and leaves itemPrice unset; any other net marks the
            // ticket and prices the return at the bottle's price.
            if (quantityInTicket.equals(DecimalNumber.ZERO)) {
                ticket.setHasBottleToReturn(false);
            } else {
                ticket.setHasBottleToReturn(true);
                context.put("itemPrice", bottlePrice);
            }

        } else {
            // CONT items can only enter through the return path; adding one as a sale is refused
            // with ITEM_NOT_FOR_SALE.
            if (iItem.getItemType().getCode().equals("CONT") && insertionMode.equals(ItemInsertionMode.SALE)) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.ITEM_NOT_FOR_SALE);
            }
        }

        return null;
    }        
    
    
}
