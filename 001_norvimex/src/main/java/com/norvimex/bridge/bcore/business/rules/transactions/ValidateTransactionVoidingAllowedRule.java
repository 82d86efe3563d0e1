/*
 * Checks that the session's current transaction may be voided when a transaction void is
 * requested. doIt asserts the context entries, then asks canProcessRule whether the check applies
 * at all. Only then does it run validateIsTransactionVoidingAllowed, which throws when voiding is
 * not permitted. Nothing is written to the context.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateTransactionVoidingAllowedRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context ctx) {
        (new ContextAssertions(ctx)).mandatory("session", OperatorSession.class).mandatory("txVoidFlag", Boolean.class)
                .optional("txErrorData", Boolean.class);
        if (canProcessRule(ctx)) {
            validateIsTransactionVoidingAllowed(ctx);
        }
        return null;
    }

    private void validateIsTransactionVoidingAllowed(Context ctx) {
        OperatorSession session = (OperatorSession) ctx.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        TransactionTypeConfiguration trxConfig = terminalOptions.getTransactionBySubtype(transaction.getType());
        Boolean errorTx = (Boolean) ctx.get("txErrorData");
        // All three conditions must hold to reject: status other than 1, voiding disabled for this
        // subtype, and txErrorData absent or false. A true txErrorData therefore lets the void
        // pass regardless of configuration.
        if ((transaction.getStatus() != 1) && (!trxConfig.isTransactionVoidingAllowed()) && ((errorTx == null) || (Boolean.FALSE.equals(errorTx)))) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_TRANSACTION_VOID);
        }
    }

    /**
     * Returns true only when txVoidFlag is true, the session holds a serialized transaction, and
     * that transaction is neither a contingency one nor of type BUDGET.
     */
    private boolean canProcessRule(Context ctx) {
        boolean validationNeeded;
        Boolean txtVoidFlag = (Boolean) ctx.get("txVoidFlag");
        OperatorSession session = (OperatorSession) ctx.get("session");
        Transaction transaction = null;
        if ((session != null) && (session.getSerializedTransaction() != null)) {
            transaction = session.getSerializedTransaction().getTransaction();
        }
        // The null tests come first so that the short-circuiting && never calls booleanValue or
        // getContigencyFlag on null.
        validationNeeded = (txtVoidFlag != null) && (transaction != null) && (txtVoidFlag.booleanValue()) && (!transaction.getContigencyFlag())
                && (!transaction.getType().equals(TransactionSubtype.BUDGET));

        return validationNeeded;
    }

}
