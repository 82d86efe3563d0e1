/*
 * Checks the optional returnUserRoleCode entry by looking it up as a user name. An absent entry
 * passes, while a lookup failure and an unknown name raise distinct business errors.
 */
package com.norvimex.bridge.bcore.business.rules.user;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.fwk.security.User;
import com.norvimex.fwk.security.dao.IUserDAO;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateUsersRoleReturnRule extends BusinessAbstractRule
        implements Rule {
    public String doIt(Context context) {
        new ContextAssertions(context)
                .optional("returnUserRoleCode", String.class);

        String returnUsersRoleName = (String) context.get("returnUserRoleCode");
        // Nothing is validated when the key is missing, so callers may omit it.
        if (returnUsersRoleName != null) {
            User userReturn = null;
            try {
                IUserDAO userReturnDAO = (IUserDAO) DaoFactory.create(IUserDAO.class);
                userReturn = userReturnDAO.findByUserName(returnUsersRoleName);
            } catch (Exception e) {
                // Any DAO or factory failure maps to the access-information error, kept separate
                // from the not-found case below.
                throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_USERS_ROLE_ACCESS_INFORMATION_FAIL);
            }
            // A lookup that succeeds but finds no user means the given name is invalid.
            if (userReturn == null) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.RETURN_USERS_ROLE_INVALID_CODE);
            }
        }
        return null;
    }
}
