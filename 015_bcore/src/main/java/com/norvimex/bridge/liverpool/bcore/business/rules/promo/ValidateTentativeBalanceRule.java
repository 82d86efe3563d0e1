/*
 * Copies the isSugestedPayment flag from the context onto the ticket as isTentativeBalance. The
 * ticket is set to FALSE first, so a TRUE left from an earlier payment is cleared whenever the
 * flag is absent or false. getBoolean's FALSE default covers the case where
 * ValidatePromoSuggestedPaymentRule never stored the key.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class ValidateTentativeBalanceRule extends BusinessAbstractRule implements Rule {

    @Override
    protected String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("transaction", Ticket.class);

        TicketLiverpool ticketSplit = (TicketLiverpool) context.get("transaction");
        
        ticketSplit.set("isTentativeBalance", Boolean.FALSE);
        
        if (context.getBoolean("isSugestedPayment",Boolean.FALSE)) {
            ticketSplit.set("isTentativeBalance", Boolean.TRUE);   
        }

        return null;
    }

}
