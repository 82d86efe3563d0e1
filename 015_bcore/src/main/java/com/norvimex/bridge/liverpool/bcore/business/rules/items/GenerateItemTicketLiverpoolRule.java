/*
 * Builds an ItemTicketLiverpool for the mandatory context item and stores it under itemTicket. The
 * unit price is set only when itemPrice is present, and the quantity falls back to ONE when
 * itemQty is absent.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.ItemTicketLiverpool;

public class GenerateItemTicketLiverpoolRule extends BusinessAbstractRule {

    protected String doIt(Context context) {

        new ContextAssertions(context)
            .mandatory("item", ItemLiverpool.class)
            .optional("itemPrice", DecimalNumber.class)
            .optional("itemQty", DecimalNumber.class);


        ItemLiverpool item = (ItemLiverpool) context.get("item");

        ItemTicketLiverpool itemTicket = new ItemTicketLiverpool();
        itemTicket.setItem(item);
        if (context.get("itemPrice") != null)
            itemTicket.setActualUnitPrice((DecimalNumber)context.get("itemPrice"));
        // Quantity is set on every path, so a missing itemQty becomes a single unit.
        if (context.get("itemQty")!=null)
            itemTicket.setQuantity((DecimalNumber)context.get("itemQty"));
        else
            itemTicket.setQuantity(DecimalNumber.ONE);
        context.put("itemTicket", itemTicket);



        return null;
    }
}
