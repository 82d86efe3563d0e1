/*
 * Carries a tags string and a checkPending flag on an AbstractShowEvent, built from either a prior
 * AbstractVtolDirectEvent or an IVtolRequestMessage. Its fields, constructors and accessors match
 * PinpadInjectKeysEvent one for one, so the two classes differ only by type.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractShowEvent;
import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadInjectKeysResponseEvent extends AbstractShowEvent {

    private String tags;
    /**
     * Defaults to false unless a three-argument constructor or the setter supplies a value.
     */
    private boolean checkPending;

    public PinpadInjectKeysResponseEvent(AbstractVtolDirectEvent event, String tags) {
        super(event);
        this.tags = tags;
    }

    public PinpadInjectKeysResponseEvent(AbstractVtolDirectEvent event, String tags, boolean checkPending) {
        this(event,tags);
        this.checkPending = checkPending;
    }

    public PinpadInjectKeysResponseEvent(IVtolRequestMessage requestMessage, String tags) {
        super(requestMessage);
        this.tags = tags;
    }

    /**
     * Chains to the two-argument constructor first, then records the flag.
     */
    public PinpadInjectKeysResponseEvent(IVtolRequestMessage requestMessage, String tags, boolean checkPending) {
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
