/*
 * Sends a ticket's suggested events to the promotion engine. doIt calls
 * processSuggestedEvent(false) on the TicketLiverpool and passes its suggestions to
 * sendSuggestEventPromo. That method builds an Event for each undispatched entry, adds it through
 * addPromoContext and marks it dispatched, so later runs skip it.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

public class AddEventPromoTentativeRule extends BusinessAbstractRule {

    private Logger logger = Logger.getLogger(AddEventPromoTentativeRule.class);

    protected String doIt(Context context) {

        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");
        ticket.processSuggestedEvent(false);

        sendSuggestEventPromo(context, ticket.getSuggestedEvent());

        return null;
    }

    private boolean sendSuggestEventPromo(Context context, List suggestEvents) {
        boolean eventSend = false;

        for (Iterator i = suggestEvents.iterator(); i.hasNext(); ) {
            TicketLiverpool.SuggestedEvent sugEvent = (TicketLiverpool.SuggestedEvent) i.next();
            // Skip events that were already dispatched.
            if (sugEvent.isDispatched())
                continue;

            Event event = new Event();

            event.setId(sugEvent.getEvent());
            event.setType("event");
            // The event starts with the suggestion's stored sequence, which is replaced by the
            // sequence the promo context returns when a line is added.
            event.setPromoSequence(sugEvent.getSequence());

            Integer sequence = addPromoContext(context, event);
            if (sequence != null) {
                sugEvent.setSequence(sequence);
            }

            // The entry is marked dispatched even when no line was added, that is, when a missing
            // promo context or a promo client error left the sequence null.
            eventSend = true;
            // Flips dispatched; only undispatched events reach here, so they become dispatched.
            sugEvent.setDispatched(!(sugEvent.isDispatched()));
        }
        return eventSend;
    }

    /**
     * Returns the sequence of the new line. It returns null when the session has no promo context
     * or when the promo client throws, in which case the error is logged.
     */
    private Integer addPromoContext(Context context, Event event) {
        Integer sequence = null;
        try {
            OperatorSession session = (OperatorSession) context.get("session");
            // A session may have no promo context; then no line is added.
            IContext promoContext = session.getPromoContext();
            if (promoContext == null) {
                return null;
            }
            IRequestLine line = PromoUtilLiverpool.addPromoEvent(promoContext, event);

            sequence = new Integer(promoContext.addLine(line, null));

        } catch (PromoClientException e) {
            logger.error(e);
        }
        return sequence;
    }
}
