/*
 * Prepares the context to add a one-cent MISC item when the session ticket's total is zero. It
 * sets barcode "MISC", quantity 1, price 0.01, and turns off promotion processing. exchangeAddItem
 * is written on every call: true when these entries were set, false otherwise.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;

public class ControlAddItemMiscRule extends BusinessAbstractRule implements
        Rule {

    public String doIt(Context context) {
        ContextAssertions assertions = new ContextAssertions(context);
        assertions.optional("transaction", com.norvimex.bridge.bcore.entities.transactions.Ticket.class);

        OperatorSession session = (OperatorSession)context.get("session");
        // The ticket comes from the session, not from the optional "transaction" entry, and the
        // serialized transaction must be a Ticket for the cast to succeed.
        Ticket ticket = (Ticket)session.getSerializedTransaction().getTransaction();

        boolean value = false;
        if (ticket.getTotal().equals(DecimalNumber.ZERO)) {
            context.put("itemBarcode", "MISC");
            context.put("itemQty", new DecimalNumber(1));
            context.put("processPromotions", false);
            context.put("itemPrice", new DecimalNumber(0.01D));
            value = true;
        }
        // Written in both cases, so later steps can read a definite value.
        context.put("exchangeAddItem", value);
        return null;
    }
}
