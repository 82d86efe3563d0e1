package com.norvimex.bridge.liverpool.pos.selection.events;

import com.norvimex.bridge.mvp.Event;

/**
 * 
 * Evento para on/hide on the aboveTP login
 *
 *
 */
public class OnHideServiceEvent extends Event {

    /**
     * Carries no data; the event type alone is the signal.
     */
    public OnHideServiceEvent() {
    }
}
