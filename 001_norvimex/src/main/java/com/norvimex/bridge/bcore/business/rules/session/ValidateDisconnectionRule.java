package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Checks in a fixed order, each with its own business error, whether the session's terminal may be
 * disconnected; the first failing check wins.
 */
public class ValidateDisconnectionRule extends BusinessAbstractRule implements Rule {

    /******************************************************/
    /*                      INPUT                         */
    /******************************************************/
    /**
     * @see #doIt OperatorSession session
     * @see #doIt TerminalOptions terminalOptions
     * @see #doIt Boolean forcedDisconnection
     */

    /******************************************************/
    /*                     OUTPUT                         */
    /******************************************************/
    /**
     * @see #doIt TerminalState terminalState
     * @see #doIt Terminal terminal
     */

    /**
     * Checks if the current operator session can be disconnected. The disconnection is possible if some terminal status
     * conditions have been met. It is also possible if the current operation finished. It is also possible if the action
     * is forced to be concluded.
     */

    public String doIt (Context context) {
        // assertions
        ContextAssertions ctxAsserts = new ContextAssertions(context);
        ctxAsserts.mandatory("session", OperatorSession.class)
                  .mandatory("terminalOptions", TerminalOptions.class)
                  .optional("forcedDisconnection", Boolean.class);

        OperatorSession session = (OperatorSession) context.get("session");

        // Extract useful variables
        TerminalOptions to = (TerminalOptions) context.get("terminalOptions");
        TerminalState terminalState;
        // The terminal state is read before any check because the status and enabled checks and
        // the context output all rely on it.
        ITerminalStateRemoteDAO daoRemote = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
        terminalState = daoRemote.getTerminalStatusById(session.getId().getIdTerminal());
        
        IStoreStatusRemoteDAO daoStoreStatusRemote = (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);
         // The returned store status is not used here.
         daoStoreStatusRemote.getStoreStatus();

        // Terminals configured for multiple sessions are never disconnected through this rule.
        if ( to.isTerminalWithMultipleSessionsParameter()) {
	        throw BcBusinessExceptionFactory.create(ErrorCodes.IS_MULTIPLE_SESSION_ALLOWED);
        }

        // Validate terminal state
        if (  ( terminalState.getStatus() != 1) && !terminalState.isMustMarkPeriodStart())  {
	        throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_TERMINAL);
        }

        // Check if there is a current operation and if it can be finished
        Boolean forcedDisconnection = (Boolean) context.get("forcedDisconnection");
        // An open transaction blocks disconnection only when it has a transaction id;
        // forcedDisconnection set to true skips this check, and null or false does not.
        if (! Boolean.TRUE.equals(forcedDisconnection) &&
            ( session.getSerializedTransaction() != null ) &&
            ( session.getSerializedTransaction().getTransaction() != null) &&
            ( session.getSerializedTransaction().getTransaction().getTransactionID() != null)) {

	        throw BcBusinessExceptionFactory.create(ErrorCodes.TRANSACTION_IN_PROGRESS);
        }

        // Throw exception if trying to disconnect an INTERNET Terminal
        if ("internet".equals(to.getType())) {
	        throw BcBusinessExceptionFactory.create(ErrorCodes.CLOSING_NOT_ALLOWED);
        }
        // The enabled check runs last, so a disabled terminal is reported only after all earlier
        // conditions pass.
        validateEnabledTerminal(terminalState);
        
        // Save extracted variables into the context
        context.put("terminalState", terminalState);
        context.put("terminal", session.getTerminal());
        return null;
    }

    /**
     * Check if the Terminal is enabled and throw an exception if it is not
     *
     * @param terminalState The TerminalState to be verified
     */
    protected void validateEnabledTerminal(TerminalState terminalState) {
        if (!terminalState.isEnabled()) {
	        throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ENABLED_TERMINAL);
        }
    }

}
