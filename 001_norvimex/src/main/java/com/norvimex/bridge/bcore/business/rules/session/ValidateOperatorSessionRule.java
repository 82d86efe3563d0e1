/*
 * Checks that an operator may open a session on a terminal, and brings the terminal and operator
 * state up to the store's current subperiod. doIt reads userName, terminalCode and storeCode from
 * the Context and gets the store status. It then calls validateMultipleSessionsAllowedForUser,
 * getTerminalState and validateStoreStatus, in that order. Rejections are thrown either as
 * business exceptions with an ErrorCodes value or as BcAuthorizationRequiredException, which
 * carries the authorization names to obtain. Approvals already granted are read from the
 * "approvals" context entry. The protected methods are hooks that subclasses can override.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcAuthorizationRequiredException;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.exceptions.BcException;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.IOperatorSessionDAO;
import com.norvimex.bridge.bcore.daos.IOperatorStatusDAO;
import com.norvimex.bridge.bcore.daos.IStoreStatusRemoteDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.OperatorStatus;
import com.norvimex.bridge.bcore.entities.StoreStatus;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.requests.AuthorizationRequest;
import com.norvimex.bridge.bcore.entities.security.Approvals;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.SystemProp;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import java.util.ArrayList;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validate a user session can be created for a cash register
 */
public class ValidateOperatorSessionRule extends BusinessAbstractRule implements Rule {

    /**
     * Validate the Store status and the User, and reset the terminal and
     * operator status when a new subperiod has started
     */
    @Override
    public String doIt(Context context) {
        // These three entries are expected as Strings in the Context; a value of another type
        // fails the cast with ClassCastException.
        String userName = (String) context.get("userName");
        String terminalCode = (String) context.get("terminalCode");
        String storeCode = (String) context.get("storeCode");

        // Each DAO is created through DaoFactory on every call; none is kept in a field.
        IUserDAO userDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
        IOperatorSessionDAO operatorSessionDAO = (IOperatorSessionDAO) DaoFactory
                .create(IOperatorSessionDAO.class);
        ITerminalDAO terminalDAO = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
        IStoreStatusRemoteDAO storeStatusDAO = (IStoreStatusRemoteDAO) DaoFactory.create(IStoreStatusRemoteDAO.class);

        // Stays null unless getStoreStatus returns a value, and a null is caught by the
        // INVALID_STORE check after the try block.
        StoreStatus storeStatus = null;
        // Look for operator
        User user = userDAO.findByUserName(userName);

        // Login sin tienda
        try {
            // The boolean result is ignored here; only a BcException raised inside this block
            // changes the flow, through the catch below.
            UserHelper.isOperatorQualified(user, "pos-supervisor");
            Approvals approvals = (Approvals) context.get("approvals");
            // The flag passed to getStoreStatus is true only when the approvals already contain
            // loginOffline_WITHOUT_STORE_STATE.
            if (approvals != null
                    && approvals.contains("loginOffline_WITHOUT_STORE_STATE")) {
                storeStatus = storeStatusDAO.getStoreStatus(true);
            } else {
                storeStatus = storeStatusDAO.getStoreStatus(false);
            }
        } catch (BcException ce) {
            // Only code 40201 becomes a request for the loginOffline_WITHOUT_STORE_STATE
            // authorization; any other BcException is rethrown unchanged.
            if (ce.getCode() == 40201) {
                List<AuthorizationRequest> authRequests = new ArrayList<AuthorizationRequest>();
                authRequests
                        .add(new AuthorizationRequest("loginOffline_WITHOUT_STORE_STATE"));
                throw new BcAuthorizationRequiredException(authRequests);
            } else {
                throw ce;
            }
        }

        if (storeStatus == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_STORE);
        }

        // The terminal id found here keys both the session lookup and the terminal state lookup.
        Terminal terminal = terminalDAO.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

        // Valida que no exista una sesion activa en la misma terminal
        OperatorSession session = operatorSessionDAO.findByTerminalId(terminal.getId());

        // Valida si el usuario puede tener sesiones en varias terminales
        this.validateMultipleSessionsAllowedForUser(context, operatorSessionDAO, user, session);
        // The multiple-session check has already run, so it can reject before this point. A
        // session with no user or no user id passes, and so does one owned by the same user id;
        // only a different user id gives TERMINAL_BUSY.
        if (session != null && session.getUser() != null) {
            if (session.getIdUser() != null && !session.getIdUser().equals(user.getId())) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.TERMINAL_BUSY);
            }
        }

        // recuperar el terminalState para validar si ya se actualizo o no el
        // ultimo periodo
        ITerminalStateRemoteDAO terminalStateDAO = (ITerminalStateRemoteDAO) DaoFactory
                .create(ITerminalStateRemoteDAO.class);
        // The base implementation reads the state by terminal id; subclasses may supply it another
        // way.
        TerminalState terminalState = this.getTerminalState(context, terminalStateDAO, terminal); // This method is created to be overriden

        // Valida el storeStatus recuperado con el terminal status recuperado
        this.validateStoreStatus(storeStatus, terminalState);
        // A missing close number is first set to the store's subperiod and the state is reset and
        // saved. The close number then equals the subperiod, so the next comparison cannot unbox a
        // null and does not fire again.
        if (terminalState.getCloseNumber() == null) {
            terminalState.setCloseNumber(storeStatus.getSubperiodId());
            terminalState.resetTerminalState();
            terminalStateDAO.update(terminalState);
        }

        // Example: close number 7 and store subperiod 8 gives close number 8, a reset and saved
        // terminal state, and a reset operator status. A close number of 8 or more changes
        // nothing.
        if (terminalState.getCloseNumber() < storeStatus.getSubperiodId()) {
            terminalState.setCloseNumber(storeStatus.getSubperiodId());
            terminalState.resetTerminalState();
            terminalStateDAO.update(terminalState);

            // recuperar el operatorStatus para actualizar el ultimo periodo
            IOperatorStatusDAO operatorStatusDAO = (IOperatorStatusDAO) DaoFactory.create(IOperatorStatusDAO.class);
            // The operator status is looked up by user id; if none exists, login fails with
            // INVALID_USER even though the terminal state was already saved above.
            OperatorStatus operatorStatus = operatorStatusDAO.getOperatorStatusById(user.getId());
            if (operatorStatus == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER);
            }
            operatorStatus.resetOperatorStatus();
        }
        // Returns null on every path that does not throw.
        return null;
    }

    /**
     * Valida si el usuario ya tiene una sesion activa sobre otra terminal
     * Si tiene una sesion activa tiene que ser un usuario supervisor y tener
     * autorizacion expresa
     */
    protected void validateMultipleSessionsAllowedForUser(Context context,
                                                          IOperatorSessionDAO operatorSessionDAO,
                                                          User user,
                                                          OperatorSession currentSession) {
        // A TerminalOptions entry must be present in the Context, because both flags are read from
        // it without a null check.
        TerminalOptions terminalOptions = (TerminalOptions) context.get("terminalOptions");
        boolean operatorConnectedOnMultipleTerminalsParameter =
                terminalOptions.getOperatorConnectedOnMultipleTerminalsParameter();
        boolean requireMultipleOperatorSessionsAuthorizationParameter =
                terminalOptions.getRequireMultipleOperatorSessionsAuthorizationParameter();
        ITerminalStateRemoteDAO terminalStateRemoteDAO =
                (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
        // The remote DAO is used when offline mode is active; the local one is used otherwise.
        ITerminalStateDAO terminalStateDAO = (ITerminalStateDAO) DaoFactory.create(ITerminalStateDAO.class);
        boolean hasActiveSessions = false;
        // When offline is allowed, active sessions are found through terminal state by user name.
        // Otherwise the operator session DAO is queried by user id.
        if (SystemProp.isOfflineAllowed()) {
            try {
                UserHelper.isOperatorQualified(user, "pos-supervisor");
                Approvals approvals = (Approvals) context.get("approvals");
                // Same approval test as in doIt: with loginOffline_WITHOUT_STORE_STATE granted,
                // the user is treated as having no active sessions.
                if (approvals != null
                        && approvals.contains("loginOffline_WITHOUT_STORE_STATE")) {
                    hasActiveSessions = false;
                } else {
                    // Si la tienda esta Offline se usa el terminalState
                    // para recuperar las session activas
                    if (SystemProp.isOffLineActive()) {
                        hasActiveSessions = terminalStateRemoteDAO.hasActiveSessions(user.getName());
                        // En caso contrario se usa el terminalState
                    } else {
                        TerminalState terminalState = terminalStateDAO.getTerminalStatusByUser(user.getName());
                        // Any terminal state recorded for the user name counts as an active
                        // session.
                        hasActiveSessions = (terminalState != null);
                    }
                }
            } catch (BcException ce) {
                // Mirrors doIt: code 40201 becomes an authorization request and any other
                // BcException is rethrown.
                if (ce.getCode() == 40201) {
                    List<AuthorizationRequest> authRequests = new ArrayList<AuthorizationRequest>();
                    authRequests
                            .add(new AuthorizationRequest("loginOffline_WITHOUT_STORE_STATE"));
                    throw new BcAuthorizationRequiredException(authRequests);
                } else {
                    throw ce;
                }
            }
        } else {
            hasActiveSessions = operatorSessionDAO.hasActiveSessions(user.getId());
        }

        // With no active sessions, or with multiple terminals allowed, the method returns.
        // Otherwise it either asks for the multipleSessionsLogin authorization or throws
        // MULTIPLE_SESSIONS_NOT_ALLOWED, depending on the second flag.
        if (hasActiveSessions && !operatorConnectedOnMultipleTerminalsParameter) {
            if (requireMultipleOperatorSessionsAuthorizationParameter) {
                this.sendAutorizathionRequest(context, user, "multipleSessionsLogin", currentSession);
            } else {
                throw BcBusinessExceptionFactory.create(ErrorCodes.MULTIPLE_SESSIONS_NOT_ALLOWED);
            }
        }
    }

    /**
     * Returns normally if the user holds both pos-supervisor and pos-multiplesessions, or if the
     * approvals already contain the requested name. In every other case it throws
     * BcAuthorizationRequiredException for that name.
     */
    protected void sendAutorizathionRequest(Context context,
                                            User user,
                                            String authorizationRequest,
                                            OperatorSession session) {
        boolean isSupervisor = UserHelper.isOperatorQualified(user, "pos-supervisor");
        boolean isQualifiedForMultiplesessions = UserHelper.isOperatorQualified(user, "pos-multiplesessions");
        boolean isUserQualifiedForMultiplesessions = isSupervisor && isQualifiedForMultiplesessions;
        Approvals approvals = this.getApprovals(context);

        // Example: a supervisor without pos-multiplesessions and with no matching approval reaches
        // the throw.
        if (!isUserQualifiedForMultiplesessions && (approvals == null || !approvals.contains(authorizationRequest))) {
            List<AuthorizationRequest> authRequests = new ArrayList<AuthorizationRequest>();
            authRequests.add(new AuthorizationRequest(authorizationRequest));

            // Metodo de entrada por defecto
            EntryMethodData authEntryMethod = EntryMethodData.KYD;

            // Uses the session's stored entry method when one is set. Enum.valueOf throws
            // IllegalArgumentException if the stored string is not a constant name.
            if ((session != null) && (session.getSerializedOptions() != null)
                    && (session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod() != null)) {
                authEntryMethod = EntryMethodData
                        .valueOf(session.getSerializedOptions().getStoreOptions().getAuthorizationEntryMethod());
            }

            // The store configuration is consulted only when the session or its serialized options
            // are missing. If the options exist but hold no entry method, KYD is kept.
            if (session == null || session.getSerializedOptions() == null) {
                IConfigurationValueDAO configurationValueDAO = (IConfigurationValueDAO) DaoFactory
                        .create(IConfigurationValueDAO.class);
                List<ConfigurationValue> configuration = configurationValueDAO
                        .findConfigurationValueByPropertyKey("store.authorizationEntryMethod");

                // The configured value is used only when exactly one configuration value exists
                // and its new value is non-null; otherwise KYD stays.
                if (configuration != null && configuration.size() == 1) {
                    ConfigurationValue storeDefaultEntryMethod = configuration.get(0);

                    // Se verifica que exita un valor por defecto
                    if (storeDefaultEntryMethod.getNewValue() != null) {
                        authEntryMethod = EntryMethodData.valueOf(storeDefaultEntryMethod.getNewValue());
                    }
                }
            }

            throw new BcAuthorizationRequiredException(authRequests, authEntryMethod);
        }
    }

    /**
     * Reads the same "approvals" context key that doIt and the multiple-session check use.
     */
    private Approvals getApprovals(Context context) {
        return (Approvals) context.get("approvals");
    }

    /**
     * This method is created to be overriden.
     */
    protected TerminalState getTerminalState(Context context,
            ITerminalStateRemoteDAO terminalStateDAO,
            Terminal terminal) {
        return terminalStateDAO.getTerminalStatusById(terminal.getId());

    }

    /**
     * Validate the Store Status is opened with a valid period, subperiod and
     * business day
     */
    protected void validateStoreStatus(StoreStatus storeStatus, TerminalState terminalState) {

        // Checks run in order, so the first failing one decides the error code. The status must be
        // exactly 0.
        if (storeStatus.getStatus() != 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
        }

        // Both the period and the subperiod must be non-null and at least 0; for example, a
        // subperiod of -1 gives SUBPERIOD_NOT_FOUND.
        if (storeStatus.getPeriodId() == null || storeStatus.getPeriodId() < 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.PERIOD_NOT_FOUND);
        }

        if (storeStatus.getSubperiodId() == null || storeStatus.getSubperiodId() < 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.SUBPERIOD_NOT_FOUND);
        }

        // A missing business day date is reported with the same NOT_OPEN_STORE code as a non-zero
        // status.
        if (storeStatus.getBusinessDayDate() == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_OPEN_STORE);
        }
    }
}
