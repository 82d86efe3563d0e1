package com.norvimex.bridge.liverpool.bcore.business.rules.security;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.security.ValidateOperatorRoleRule;
import com.norvimex.bridge.bcore.business.util.UserHelper;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.business.ErrorCodesLiverpool;

/**
 * Validates that the operator has the qualification required for a certain operation.
 * For a TERMINAL CLOSE transaction the message code 11286 is used instead of 11081.
 */
public class ValidateOperatorRoleLiverpoolRule extends ValidateOperatorRoleRule {

    /**
     * Checks the operator's role and throws a business exception when the operator is not qualified,
     * with a specific message for the TERMINAL CLOSE.
     */
    @Override
    public String doIt(Context context) {

        // Both values must be present; when they are missing, the check fails before the
        // test-environment bypass is reached.
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("userRole", String.class);

        // The role check is skipped in the test environment
        if(System.getProperty("appEnvType", "null").equals("test")){
            return null;
        }

        OperatorSession session = (OperatorSession) context.get("session");
        TransactionSubtypeLiverpool subtype = (TransactionSubtypeLiverpool) context.get("transactionSubtype");
        String role = (String) context.get("userRole");

        boolean hasRole = UserHelper.isOperatorQualified(session.getUser(), role);

        // Subtypes are compared by code, so any TERMINAL_CLOSE with the same code gets 11286; a
        // missing subtype falls back to 11081.
        if (!hasRole)
            if (subtype != null && subtype.getCode() == TransactionSubtypeLiverpool.TERMINAL_CLOSE.getCode())
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.INVALID_TERMINAL_CLOSE_OPERATOR);
            else
                throw BcBusinessExceptionFactory.create(ErrorCodesLiverpool.OPERATOR_ERROR_PERMITS);

        return null;

    }

}
