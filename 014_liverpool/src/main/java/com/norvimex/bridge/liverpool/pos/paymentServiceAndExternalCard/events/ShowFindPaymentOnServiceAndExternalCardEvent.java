/*
 * Wraps one FindPaymentAndExternalCardsRepresentation, the same type the view's updateForm and
 * showPaymentOnServiceAndExternalCardTransaction accept.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowFindPaymentOnServiceAndExternalCardEvent extends Event {

    /**
     * Stored as passed, with no copy or null check, so a handler sees the caller's object.
     */
    private FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation;

    public ShowFindPaymentOnServiceAndExternalCardEvent(FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation) {
        this.findPaymentAndExternalCardsRepresentation = findPaymentAndExternalCardsRepresentation;
    }

    public FindPaymentAndExternalCardsRepresentation getFindPaymentAndExternalCardsRepresentation() {
        return findPaymentAndExternalCardsRepresentation;
    }

    public void setFindPaymentAndExternalCardsRepresentation(FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation) {
        this.findPaymentAndExternalCardsRepresentation = findPaymentAndExternalCardsRepresentation;
    }
}
