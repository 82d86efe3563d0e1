package com.norvimex.bridge.bcore.business.rules.user;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.representations.user.UserData;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.apache.commons.lang.StringUtils;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * Rule for validating user data
 */
public class ValidateUserDataRule extends BusinessAbstractRule
        implements Rule {

    /**
     * Requires userData with a non-blank name and password and a non-null enabled flag.
     */
    public String doIt(Context context) {

        // Verify user data is present

        UserData userData = (UserData)context.get("userData");

        // Ensure user data is not null
        // Ensure none of the following attributes are blank:
        //      user
        //      password
        //      enabled

        if (userData == null ||
            StringUtils.isBlank(userData.getName()) ||
            StringUtils.isBlank(userData.getPassword()) ||
            userData.getEnabled() == null) {
            // Any missing field raises the same error 10322, so the caller cannot tell which field
            // failed.
            throw BcBusinessExceptionFactory.create(ErrorCodes.USER_FIELDS_MISSING);
        }

        return null;
    }

}
