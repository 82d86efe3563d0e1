/*
 * Blocks the operation when the operator session holds a serialized transaction that is a Ticket
 * of subtype PAYMENT_ON_ACCOUNT. The session is only optional in the context. A missing session,
 * serialized transaction or transaction, or a transaction of another class, lets the rule pass by
 * returning null. Otherwise OPERATION_CREDIT_NOT_ALLOWED is thrown. Class references are loaded on
 * first use and cached in static fields.
 */
package com.norvimex.bridge.bcore.business.rules.credit;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ControlCreditNotAllowedRule extends BusinessAbstractRule implements Rule {

    /**
     * Both class references are filled lazily by classForName and shared across instances.
     */
    static Class operatorSessionClass;
    static Class ticketClass;

    public ControlCreditNotAllowedRule()
    {
    }

    /**
     * Rejects the operation when the session's transaction is a payment on account ticket.
     */
    public String doIt(Context context)
    {
        new ContextAssertions(context).optional("session", operatorSessionClass == null ? (operatorSessionClass = classForName("com.norvimex.bridge.bcore.entities.session.OperatorSession")) : operatorSessionClass);

        OperatorSession session =
                (OperatorSession) context.get("session");

        // The conditions are ordered so that each getter runs only after the previous value proved
        // non-null. isInstance also returns false for null.
        if (session != null && session.getSerializedTransaction() != null
                && session.getSerializedTransaction().getTransaction() != null
                && (ticketClass == null ? (ticketClass = classForName("com.norvimex.bridge.bcore.entities.transactions.Ticket")) : ticketClass).isInstance(session.getSerializedTransaction().getTransaction())) {
            Ticket ticket =
                    (Ticket) session.getSerializedTransaction().getTransaction();
            if (ticket != null) {
                // Only the PAYMENT_ON_ACCOUNT subtype is rejected; every other ticket subtype
                // passes.
                if (ticket.getType().equals(TransactionSubtype.PAYMENT_ON_ACCOUNT)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.OPERATION_CREDIT_NOT_ALLOWED);
                }
            }
        }

        return null;
    }

    // Loads a class by name; a missing class becomes a NoClassDefFoundError.
    static Class classForName(String className)
    {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }
}
