/*
 * Checks an operator's login and returns null on success. The user is found either by the
 * "userName" in the context or, when no name is sent, from the user recorded on the terminal's
 * current state. The password is then checked with the hash algorithm configured under
 * "store.passwordHashAlgorithm". After that come the enabled and deleted status, an optional
 * supervisor role, an optional extra role from "validateRole", and a supervisor's credentials when
 * "multipleSessionsLogin" is among the pending approvals. Each step throws a business exception at
 * its first failure, so later steps run only after earlier ones pass.
 */
package com.norvimex.bridge.bcore.business.rules.session;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.EntryMethodData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.IConfigurationValueDAO;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.config.systemProperties.impl.ConfigurationValue;
import com.norvimex.fwk.retailmodel.impl.Terminal;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Validates that user and password sent by operator are correct. If supervisor role is required
 * then the user is also validated to have that role.
 * If multiple sessions login is required then multiple sessions login approval by supervisor is performed.
 * If an additional authorization is required then validates that the user has this authorization.
 */
public class ValidateUserRule extends BusinessAbstractRule implements Rule {
    /**
     * Used only to log the exception caught while resolving and checking the user.
     */
    private static final Logger logger = LoggerFactory.getLogger(ValidateUserRule.class);

    /**
     * Order matters: a wrong password is reported as INVALID_USER_CREDENTIALS before the enabled,
     * deleted or role checks are ever reached.
     */
    public String doIt(final Context context) {
        // Input data
        new ContextAssertions(context).optional("userName", String.class)
        .optional("userPassword", String.class).optional("validateSupervisor", Boolean.class);

        final IUserDAO userDao = (IUserDAO) DaoFactory.create(IUserDAO.class);
        final IConfigurationValueDAO configurationValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

        boolean validUserName = false;
        User user = null;

        // Any exception while loading configuration, the terminal, its state or the user, or while
        // checking the password, is logged and rethrown as INVALID_USER wrapping the cause.
        try {
            // Set the password hash algorithm in IUserDAO
            final ConfigurationValue encryptionAlgorithm = configurationValueDao.findPropertyValueByPropertyKey(
                    "store.passwordHashAlgorithm", null);
            // The algorithm is set on the DAO before validatePassword below. When the key is
            // absent, the DAO keeps whatever algorithm it already had.
            if (null != encryptionAlgorithm) {
                encryptionAlgorithm.getNewValue();
                userDao.setHashAlgorithm(encryptionAlgorithm.getNewValue());
            }

            final String userPassword = (String) context.get("userPassword");
            String userName = (String) context.get("userName");
            // With no user name sent, the user comes from the terminal's state. terminalCode and
            // storeCode are not asserted here, so they must already be in the context from earlier
            // steps.
            if (userName == null) {
                final String terminalCode = (String) context.get("terminalCode");
                final String storeCode = (String) context.get("storeCode");

                // Getting the Terminal
                final ITerminalDAO terminalDao = (ITerminalDAO) DaoFactory.create(ITerminalDAO.class);
                final ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);

                final Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(terminalCode, storeCode);

                // Get terminal state
                final TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());
                user = terminalState.getUser();
                // Writes the resolved name back into the context, so later steps see a user name
                // even when the request had none.
                context.put("userName", user.getName());
            } else {
                user = userDao.findByUserName(userName);
            }
            // A user with an empty name is treated like an unknown one, and validUserName stays
            // false.
            if (user != null && StringUtils.isNotEmpty(user.getName())) {
                validUserName = user != null && userDao.validatePassword(userPassword, user);
            }
        } catch (final Exception e) {
        	logger.warn(e.getMessage(), e);
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER, e);
        }
        // An unknown user and a wrong password both end here with the same error code.
        if (!validUserName) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER_CREDENTIALS);
        }
        if (!user.isEnabled() || user != null && user.isDeleted()) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER);
        }

        validateSupervisorRole(context, user);

        validateAdditionalAuthorization(context, user);

        validateMultipleSessionsLogin(context, userDao);

        return null;
    }

    /**
     * Runs only when "validateSupervisor" is Boolean.TRUE. A null or FALSE value skips the check.
     */
    private void validateSupervisorRole(final Context context, final User user) {
        // Validating supervisor role
        final Boolean validateSupervisor = (Boolean) context.get("validateSupervisor");
        if (Boolean.TRUE.equals(validateSupervisor)) {
            final boolean isSupervisor = UserHelper.isOperatorQualified(user, "pos-supervisor");
            if (!isSupervisor) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.WITHOUT_SUPERVISOR_PERMISSION);
            }
        }
    }

    /**
     * The "validateRole" value is passed as a role name to UserHelper.isOperatorQualified. A
     * missing key skips the check, and a failure reuses WITHOUT_SUPERVISOR_PERMISSION.
     */
    private void validateAdditionalAuthorization(final Context context, final User user) {
        // Validating additional authorization
        final String additionalAuthorization = (String) context.get("validateRole");
        if (additionalAuthorization != null) {
            final boolean isAuthorized = UserHelper.isOperatorQualified(user, additionalAuthorization);
            if (!isAuthorized) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.WITHOUT_SUPERVISOR_PERMISSION);
            }
        }
    }

    /**
     * Approves an extra login with a second user's credentials, taken from "supervisorName" and
     * "supervisorPassword". It does not check that this second user holds a supervisor role.
     */
    private void validateMultipleSessionsLogin(final Context context, final IUserDAO userDao) {
        if (isMultipleSessionsLogin(context)) {
            final IConfigurationValueDAO configurationValueDao = (IConfigurationValueDAO) DaoFactory.create(IConfigurationValueDAO.class);

            // Set the password hash algorithm in IUserDAO
            final ConfigurationValue encryptionAlgorithm = configurationValueDao.findPropertyValueByPropertyKey(
                    "store.passwordHashAlgorithm", null);
            // Sets the same configured hash algorithm on the DAO before the supervisor's password
            // is checked.
            if (null != encryptionAlgorithm) {
                encryptionAlgorithm.getNewValue();
                userDao.setHashAlgorithm(encryptionAlgorithm.getNewValue());
            }

            boolean validSupervisor = false;
            final String supervidorUserName = (String) context.get("supervisorName");

            final String supervidorUserPassword = (String) context.get("supervisorPassword");
            final User user = userDao.findByUserName(supervidorUserName);

            try {
                // When the entry method is MSR and the supervisor user exists, no password is
                // checked. Any exception from valueOf or validatePassword is rethrown as
                // INVALID_USER_CREDENTIALS.
                if (user != null && context.get("supervisorEntryMethod") != null
                        && EntryMethodData.MSR.equals(EntryMethodData.valueOf((String) context
                                .get("supervisorEntryMethod")))) {
                    validSupervisor = true;

                } else {
                    validSupervisor = user != null && userDao.validatePassword(supervidorUserPassword, user);
                }
            } catch (final Exception e) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER_CREDENTIALS, e);
            }

            if (!validSupervisor) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER_CREDENTIALS);
            }

            // Applies the same enabled and deleted check to the supervisor as to the operator.
            if (!user.isEnabled() || user != null && user.isDeleted()) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_USER);
            }
        }
    }

    /**
     * Splits "operationsToApprove" on ';' and returns true if any entry equals
     * "multipleSessionsLogin" exactly. For example, "priceOverride;multipleSessionsLogin" gives
     * true, but "priceOverride; multipleSessionsLogin" gives false because entries are not
     * trimmed. A missing value gives false.
     */
    private boolean isMultipleSessionsLogin(final Context context) {
        boolean isMultipleSessionsLogin = false;

        final String operationsToApproveString = (String) context.get("operationsToApprove");
        if (operationsToApproveString != null) {
            final String[] operationsToApprove = operationsToApproveString.split(";");
            // operationsToApprove has all the authorizations pending, check if multiple user session is required.
            for (int i = 0; i < operationsToApprove.length; i++) {
                if (operationsToApprove[i].equals("multipleSessionsLogin")) {
                    isMultipleSessionsLogin = true;
                    break;
                }
            }
        }

        return isMultipleSessionsLogin;
    }
}
