package com.norvimex.bridge.pos.messages.authorization;

import com.norvimex.bridge.mvp.EventHandler;
import com.norvimex.bridge.mvp.IModel;

/**
 * @brief Interface definition for AuthorizationModel interactions.
 */
public interface IAuthorizationModel extends IModel {

    /**
     * @brief Stores the given callback instance.
     * @param callback the callback instance to keep track of
     */
    public void setAuthorizationCallback(AuthorizationCallback callback);

    /**
     * @brief Authorizes the request represented by this view, through the 
     * callback instance set on the setAuthorizationCallback method.
     * @param supervisorName supervisor's name
     * @param supervisorPassword supervisor's password
     * @param operationsToApprove list of operations to approve (separated by a
     * comma)
     * @param entryMethod entry method for the authorization
     */
    public void authorizeRequest(String supervisorName,
            String supervisorPassword, String operationsToApprove, String entryMethod);

    /**
     * @brief Informs the callback that the request represented by this view
     * was canceled, through the callback instance set on the
     * setAuthorizationCallback method.
     */
    public void processRequestCancelation();

    /**
     * @brief Registers the given event handler as a handler for
     * ElectronicAuditEvent messages.
     * @param handler an EventHandler instance
     */
    public void whenElectronicAudit(EventHandler handler);

    /**
     * @brief Stores the operation request for authorization.
     * @param operation the requested operation
     */
    public void setOperationRequest(String operation);

    /**
     * @brief Starts the process of validating authorization information given
     * by the MSR service.
     * @param accountNumber the card's account number
     */
    public void processMSRAuthorization(String accountNumber);

    /**
     * @brief Registers given handler for AuthorizationAcceptedEvent messages.
     * @param handler an EventHandler instance
     */
    public void whenAuthorizationAcceptedEvent(EventHandler handler);
    
    /**
     * @brief Sets the supervisor authorization entry method.
     * @param entryMethod the authorization entry method
     */
    public void setSupervisorAuthorizationEntryMethod(String entryMethod);
}
