/*
 * For institutional sales that carry a "discount", turns that value into the context entries
 * ApplyDiscountToItemLiverpoolRule expects and then runs that rule. Otherwise it does nothing. It
 * always returns null, whatever the parent rule returned.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

import java.util.ArrayList;

public class ProcessItemVentaInstitucionalRule extends ApplyDiscountToItemLiverpoolRule {

    @SuppressWarnings("unchecked")
    public String doIt(Context context) {

        new ContextAssertions(context).mandatory("transaction", TicketLiverpool.class);

        TicketLiverpool transaction = (TicketLiverpool) context.get("transaction");

        if (transaction.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_INSTITUTIONAL) &&
            context.get("discount") != null) {
            Double discount = (Double) context.get("discount");
            // Once removed, a second call on the same context skips the discount, because the
            // condition above no longer holds.
            context.remove("discount");
            context.put("discountValue", new DecimalNumber(discount.doubleValue()));
            // Type 2 with a fresh empty discount list is what the parent rule receives for this
            // sale.
            context.put("discountType",new Integer(2));
            context.put("itemDiscounts", new ArrayList<>());
            super.doIt(context);
        }
        
        return null;
    }
}
