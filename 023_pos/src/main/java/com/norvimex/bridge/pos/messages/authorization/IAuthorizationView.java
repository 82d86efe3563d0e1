package com.norvimex.bridge.pos.messages.authorization;

import com.norvimex.bridge.bcore.business.representations.requests.AuthorizationRequestData;
import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.pos.IPopupView;
import com.norvimex.bridge.pos.devices.msr.events.MSRDataOccurredEvent;

/**
 * @brief Interface definition for AuthorizationView interactions.
 */
public interface IAuthorizationView extends IPopupView {

    /**
     * @brief Registers the given event handler as a handler for
     * ClaimMSREvent messages.
     * @param handler an EventHandler instance
     */
    public void whenClaimMSR(EventHandler handler);

    /**
     * @brief Handler for MSRDataOccurredEvent messages.
     * @param event a MSRDataOccurredEvent instance
     */
    public void processMSRDataOccurred(MSRDataOccurredEvent event);

    /**
     * @brief Registers the given event handler as a handler for
     * ProcessMSRAuthorizationEvent messages.
     * @param handler an EventHandler instance
     */
    public void whenProcessMSRAuthorizationEvent(EventHandler handler);

    /**
     * @brief Registers the given event handler as a handler for 
     * AuthorizationAcceptedEvent messages.
     * @param handler an EventHandler instance
     */
    public void whenAuthorizationAccepted(EventHandler handler);

    /**
     * @brief Registers the given event handler as a handler for 
     * AuthorizationCanceledEvent messages.
     * @param handler an EventHandler instance
     */
    public void whenAuthorizationCanceled(EventHandler handler);

    /**
     * @brief Shows a message dialog with the given message.
     * @param request data transfer object containing the information of
     * the request to show
     */
    public void showAuthorizationMessage(AuthorizationRequestData request);

    /**
     * @brief Shows a message dialog with the given title and message, asking
     * for MSR authorization information.
     * @param title the title to show
     * @param message the message to show
     */
    public void showMSRMessage(String title, String message);
}
