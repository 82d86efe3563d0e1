/*
 * Carries a TerminalRepresentation for an accepted balance inquiry. Unlike the other events here,
 * it has a public setter, so the held representation can be replaced after creation.
 */
package com.norvimex.bridge.pos.monederogiftcard.events;

import com.norvimex.bridge.bcore.business.representations.TerminalRepresentation;
import com.norvimex.bridge.mvp.Event;

public class ShowBalanceMGCAcceptedEvent extends Event
{
    /**
     * The inline default is always overwritten by the constructor argument, so the field holds
     * whatever the caller passed, including null.
     */
    TerminalRepresentation representation = new TerminalRepresentation();

    public ShowBalanceMGCAcceptedEvent(TerminalRepresentation representation)
    {
        this.representation = representation;
    }

    public TerminalRepresentation getRepresentation()
    {
        return representation;
    }

    public void setRepresentation(TerminalRepresentation representation)
    {
        this.representation = representation;
    }
}
