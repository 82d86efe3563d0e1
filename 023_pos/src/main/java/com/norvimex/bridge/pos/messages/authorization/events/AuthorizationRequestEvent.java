/*
 * Event that bundles an authorizations representation with a callback for the result, plus
 * optional callbacks for when a popup is shown and hidden. All four values are fixed at
 * construction and are only read afterwards through getters.
 */
package com.norvimex.bridge.pos.messages.authorization.events;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationsRepresentation;
import com.norvimex.bridge.mvp.Event;
import com.norvimex.bridge.pos.PopupCallback;
import com.norvimex.bridge.pos.messages.authorization.AuthorizationCallback;

public class AuthorizationRequestEvent extends Event {

    private AuthorizationsRepresentation representation;
    private AuthorizationCallback authorizationCallback;

    private PopupCallback onShownCallback;
    private PopupCallback onHiddenCallback;

    public AuthorizationRequestEvent(AuthorizationsRepresentation representation, AuthorizationCallback authorizationCallback) {
        // Leaves both popup callbacks null, so readers of getOnShownCallback and
        // getOnHiddenCallback must allow for null.
        this(representation, authorizationCallback, null, null);
    }

    public AuthorizationRequestEvent(AuthorizationsRepresentation representation, AuthorizationCallback authorizationCallback, PopupCallback onShownCallback, PopupCallback onHiddenCallback) {
        this.representation = representation;
        this.authorizationCallback = authorizationCallback;
        this.onShownCallback = onShownCallback;
        this.onHiddenCallback = onHiddenCallback;
    }

    public AuthorizationsRepresentation getRepresentation() {
        return representation;
    }

    public AuthorizationCallback getCallback() {
        return authorizationCallback;
    }

    public PopupCallback getOnShownCallback() {
        return onShownCallback;
    }

    public PopupCallback getOnHiddenCallback() {
        return onHiddenCallback;
    }

}
