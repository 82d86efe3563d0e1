/*
 * Carries the input representation found for the contingency load input screen to the handlers of
 * this event. It is a plain holder: the value is set once in the constructor and only read
 * afterwards.
 */
package com.norvimex.bridge.pos.contingencyload.events;

import com.norvimex.bridge.bcore.business.representations.contigency.ContigencyLoadInputRepresentation;
import com.norvimex.bridge.mvp.Event;

/**
 * The initial data for the contingency load input screen was found.
 */
public class ContingencyLoadInitialDataEvent extends Event {

    private ContigencyLoadInputRepresentation contigencyLoadInputRepresentation;

    /**
     * The representation is stored as given, without a null check, so a null passed here comes
     * back from the getter.
     */
    public ContingencyLoadInitialDataEvent(ContigencyLoadInputRepresentation contigencyLoadInputRepresentation) {
        this.contigencyLoadInputRepresentation = contigencyLoadInputRepresentation;
    }

    public ContigencyLoadInputRepresentation getContigencyLoadInputRepresentation() {
        return contigencyLoadInputRepresentation;
    }
}
