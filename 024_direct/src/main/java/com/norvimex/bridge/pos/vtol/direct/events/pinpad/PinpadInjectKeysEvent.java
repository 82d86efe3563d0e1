/*
 * Event that carries a tags string and a checkPending flag on top of AbstractShowEvent. It is
 * built either from an earlier AbstractVtolDirectEvent or from an IVtolRequestMessage, each handed
 * to the matching base constructor. Both fields can still be changed through setters after
 * construction.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadInjectKeysEvent extends AbstractShowEvent {

    private String tags;
    /**
     * Stays false when a two-argument constructor is used; only the three-argument constructors or
     * setCheckPending make it true.
     */
    private boolean checkPending;

    public PinpadInjectKeysEvent(AbstractVtolDirectEvent event, String tags) {
        super(event);
        this.tags = tags;
    }

    /**
     * Delegates to the two-argument form, so the base and tags are set before the flag is added.
     */
    public PinpadInjectKeysEvent(AbstractVtolDirectEvent event, String tags, boolean checkPending) {
        this(event,tags);
        this.checkPending = checkPending;
    }

    public PinpadInjectKeysEvent(IVtolRequestMessage requestMessage, String tags) {
        super(requestMessage);
        this.tags = tags;
    }

    public PinpadInjectKeysEvent(IVtolRequestMessage requestMessage, String tags, boolean checkPending) {
        this(requestMessage, tags);
        this.checkPending = checkPending;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public boolean isCheckPending() {
        return checkPending;
    }

    public void setCheckPending(boolean checkPending) {
        this.checkPending = checkPending;
    }
}
