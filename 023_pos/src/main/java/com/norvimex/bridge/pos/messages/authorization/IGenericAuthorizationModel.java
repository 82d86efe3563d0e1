package com.norvimex.bridge.pos.messages.authorization;

import com.norvimex.bridge.mvp.EventHandler;

/**
 * @brief Interface definition for the GenericAuthorizationModel interactions.
 */
public interface IGenericAuthorizationModel {

    /**
     * @brief Registers the given event handler as a handler for
     * AuthorizationRequestEvent messages.
     * @param eh an EventHandler instance
     */
    public void whenAuthorizationRequest(EventHandler eh);
}
