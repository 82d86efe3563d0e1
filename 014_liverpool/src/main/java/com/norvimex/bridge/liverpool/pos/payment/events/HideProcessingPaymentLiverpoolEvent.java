/*
 * Wraps a ShowAnnounceLiverpoolEvent inside a hide event, so the handler of the hide event
 * receives that announcement event along with it.
 */
package com.norvimex.bridge.liverpool.pos.payment.events;

import com.norvimex.bridge.liverpool.pos.models.events.ShowAnnounceLiverpoolEvent;
import com.norvimex.bridge.mvp.Event;

/**
 * Event for hiding the processing payment view, used only on Liverpool sale device.
 */
public class HideProcessingPaymentLiverpoolEvent extends Event {

    /**
     * Held by reference as passed in; it may be null, since neither the constructor nor the setter
     * checks it.
     */
    private ShowAnnounceLiverpoolEvent showAnnounceLiverpoolEvent;

    public HideProcessingPaymentLiverpoolEvent(ShowAnnounceLiverpoolEvent showAnnounceLiverpoolEvent) {
        this.showAnnounceLiverpoolEvent = showAnnounceLiverpoolEvent;
    }

    public ShowAnnounceLiverpoolEvent getShowAnnounceLiverpoolEvent() {
        return showAnnounceLiverpoolEvent;
    }

    public void setShowAnnounceLiverpoolEvent(ShowAnnounceLiverpoolEvent showAnnounceLiverpoolEvent) {
        this.showAnnounceLiverpoolEvent = showAnnounceLiverpoolEvent;
    }
}
