package com.norvimex.bridge.pos.messages.authorization;

/**
 * @brief Type declaration for AuthorizationCallback interface.
 */
public interface AuthorizationCallback {

    /**
     * @brief Authorizes the request represented in this popup.
     * @param supervisorName supervisor's name
     * @param supervisorPassword supervisor's password
     * @param operationsToApprove list of operations to approve (separated by a
     * comma)
     * @param entryMethod entry method for the authorization
     */
    public void authorize(String supervisorName, String supervisorPassword,
            String operationsToApprove, String entryMethod);

    /**
     * @brief Informs that this request for authorization was canceled.
     */
    public void onCancel();
}
