/*
 * Puts a promotion event into the context for two kinds of sale. A design-center sale that has a
 * CDI plan gets id "CDI", and a gifts-plan sale that has a gifts plan gets id "MESA". Both events
 * have type "TRX". When neither case matches, the context "event" entry is left as it was. The
 * ticket must be present as a TicketLiverpool under "transaction", which the assertion checks
 * first.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;

public class ValidateEventPromoRule extends BusinessAbstractRule {

	protected String doIt( Context ctx ) {

        (new ContextAssertions(ctx)).mandatory("transaction", TicketLiverpool.class);
        TicketLiverpool ticket = (TicketLiverpool)ctx.get("transaction");

        // Obtenemos el evento y tipo de evento dependiendo si es una venta de mesa o desarrollo de interiores.
        if (ticket.getAdditionalSubType() != null
            && ( ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                || ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES))) {

            // A design-center sale with no CDI plan falls through both branches and sets no event.
            if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_CENTRO_DISENO_INTERIORES)
                && ( ticket.getCdiPlan() != null )) {
                Event event = new Event();
                event.setId("CDI");
                event.setType("TRX");
                ctx.put("event",event);

            } else if (ticket.getAdditionalSubType().is(TransactionSubtypeLiverpool.SALE_GIFTS_PLAN)
                        && ticket.getGiftsPlan() != null) {
                Event event = new Event();
                event.setId("MESA");
                event.setType("TRX");
                ctx.put("event",event);
            }
        }

		return null;

    }
}
