/*
 * Stores in the context, under totalAtPayment, the total to use at payment. This is the session
 * ticket's total, replaced by the context transaction's total when the session ticket has any
 * entries in its Seguros, MesaMES or MKP split lists.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

public class AddTotalAtPaymentPromotionRule extends BusinessAbstractRule implements Rule {
    @Override
    protected String doIt(final Context context) {
        // Checks for a session and a Ticket transaction. The casts below further require both the
        // context transaction and the session's serialized transaction to be a TicketLiverpool.
        ContextAssertions contextAssertions = new ContextAssertions(context);
        contextAssertions
                .mandatory("session", OperatorSession.class)
                .mandatory("transaction", Ticket.class);

        final TicketLiverpool ticketSplit = (TicketLiverpool)context.get("transaction");
        final OperatorSession session = (OperatorSession)context.get("session");


        TicketLiverpool ticketLiverpoolOriginal = (TicketLiverpool)session.getSerializedTransaction().getTransaction();
        // Default value, overwritten below when any of the split lists is non-empty.
        context.put("totalAtPayment", ticketLiverpoolOriginal.getTotal());

            if (ticketLiverpoolOriginal.getSplitTicketsSeguros().size() > 0 || ticketLiverpoolOriginal.getSplitTicketsMesaMES().size() > 0 || ticketLiverpoolOriginal.getSplitTicketsMKP().size() > 0) {
                context.put("totalAtPayment", ticketSplit.getTotal());
            }

        return null;
    }
}
