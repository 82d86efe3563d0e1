/*
 * Event carrying a single userRequest flag, built from either an IVtolRequestMessage or an earlier
 * AbstractVtolDirectEvent. Both constructors store the flag the same way, and it can be changed
 * later through the setter.
 */
package com.norvimex.bridge.pos.vtol.direct.events.pinpad;

import com.norvimex.bridge.pos.vtol.direct.events.AbstractVtolDirectEvent;
import com.norvimex.vtol.direct.entities.IVtolRequestMessage;

public class PinpadStartInjectKeysEvent extends AbstractVtolDirectEvent {

    private boolean userRequest;

    public PinpadStartInjectKeysEvent(IVtolRequestMessage requestMessage, boolean userRequest) {
        super(requestMessage);
        // Assigns through setUserRequest rather than the field, so an override of that method in a
        // subclass would also run during construction.
        this.setUserRequest(userRequest);
    }

    public PinpadStartInjectKeysEvent(AbstractVtolDirectEvent event, boolean userRequest) {
        super(event);
        this.setUserRequest(userRequest);
    }

    public boolean isUserRequest() {
        return userRequest;
    }

    public void setUserRequest(boolean userRequest) {
        this.userRequest = userRequest;
    }
}
