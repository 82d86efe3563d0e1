/*
 * Toggles an event in the session's promotion context. An event with no sequence is added as a
 * line and takes the new sequence, while an event that already has a positive sequence has that
 * line removed.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.promo;

import ar.com.retailsolutions.promo.client.IContext;
import ar.com.retailsolutions.promo.client.IRequestLine;
import ar.com.retailsolutions.promo.client.util.PromoClientException;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.liverpool.bcore.entities.promo.Event;
import com.norvimex.bridge.liverpool.bcore.util.PromoUtilLiverpool;

import org.apache.log4j.Logger;

public class AddEventPromoRule extends BusinessAbstractRule implements Rule {
    static final Logger logger = Logger.getLogger(AddEventPromoRule.class);

    protected String doIt(Context context) {
        ContextAssertions contextAssertions = new ContextAssertions(context);

        contextAssertions.optional("event", Event.class);
        // The session must be in the context, since it is dereferenced on the next test.
        final OperatorSession session = (OperatorSession) context.get("session");

        // Returning here skips the finally block, so when the session has no promo context the
        // event stays in the context.
        if (context.get("event") == null || session.getPromoContext() == null) return null;
        try {
            Event event = (Event) context.get("event");
            IContext promoContext = session.getPromoContext();

            IRequestLine line = PromoUtilLiverpool.addPromoEvent(promoContext, event);
            if (event.getPromoSequence() > 0) {
                promoContext.removeLine(event.getPromoSequence());
            } else {
                int sequence = promoContext.addLine(line, null);
                event.setPromoSequence(sequence);
            }
        } catch (PromoClientException e) {
            logger.error(e);
        } finally {
            // The event is cleared from the context after an add, after a removal and after a
            // promo client error.
            context.remove("event");
        }
        return null;
    }
}
