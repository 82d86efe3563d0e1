/*
 * Carries either a find representation or an additional-data representation. Each constructor
 * fills one field and leaves the other null, so a handler must check which getter returns a value.
 * The two payload types match the view's two showPaymentOnServiceAndExternalCardTransaction
 * overloads.
 */
package com.norvimex.bridge.liverpool.pos.paymentServiceAndExternalCard.events;

import com.norvimex.bridge.bcore.business.representations.requests.AdditionalDataRepresentation;
import com.norvimex.bridge.liverpool.bcore.business.representations.FindPaymentAndExternalCardsRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowPaymentOnServiceAndExternalCardEvent extends Event{
    private FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation;
    private AdditionalDataRepresentation additionalData;

    /**
     * Only findPaymentAndExternalCardsRepresentation is set here; getAdditionalData returns null
     * unless a setter fills it.
     */
    public ShowPaymentOnServiceAndExternalCardEvent(FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation) {
        this.findPaymentAndExternalCardsRepresentation = findPaymentAndExternalCardsRepresentation;
    }

    /**
     * Only additionalData is set here; getFindPaymentAndExternalCardsRepresentation returns null
     * unless a setter fills it.
     */
    public ShowPaymentOnServiceAndExternalCardEvent(AdditionalDataRepresentation additionalData) {
        this.additionalData = additionalData;
    }

    public FindPaymentAndExternalCardsRepresentation getFindPaymentAndExternalCardsRepresentation() {
        return findPaymentAndExternalCardsRepresentation;
    }

    public void setFindPaymentAndExternalCardsRepresentation(FindPaymentAndExternalCardsRepresentation findPaymentAndExternalCardsRepresentation) {
        this.findPaymentAndExternalCardsRepresentation = findPaymentAndExternalCardsRepresentation;
    }

    public AdditionalDataRepresentation getAdditionalData() {
        return additionalData;
    }

    public void setAdditionalData(AdditionalDataRepresentation additionalData) {
        this.additionalData = additionalData;
    }
}
