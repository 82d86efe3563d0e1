package com.norvimex.bridge.liverpool.pos.models.events;

import com.norvimex.bridge.mvp.Event;

/**
 * Evento que inyecta las llaves
 */
public class OptionalInjectKeysEvent extends Event {

    /**
     * Carries no data. The event type alone triggers the key injection.
     */
    public OptionalInjectKeysEvent() {
    }
}
