/*
 * Retypes the session's current ticket as a payment on account when its first item carries the
 * internal code "CPCD". The context must hold a session and a transaction, but the ticket examined
 * is the one in the session's serialized transaction. Tickets with no items, other first items and
 * non-ticket transactions are left unchanged, and the rule always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This rule asserts if the transaction sold is a payment on account, so can
 * be treated like that type
 */
public class GeneratePaymentOnAccountRule
        extends BusinessAbstractRule
        implements Rule
{

    public String doIt(Context context)
    {
        // Asserts
        new ContextAssertions(context)
                .mandatory("session",
                           (operatorSessionClass == null) ?
                                   operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")
                                   : operatorSessionClass)
                .mandatory("transaction",
                           (transactionClass == null) ?
                                   transactionClass = loadClass("com.norvimex.bridge.bcore.entities.transactions.Transaction")
                                   : transactionClass);
        // get the session object
        OperatorSession session = (OperatorSession) context.get("session");
        // The transaction checked here comes from the session, not from the asserted "transaction"
        // context entry.
        if (session.getSerializedTransaction().getTransaction() instanceof Ticket) {
            Ticket ticket = (Ticket) session.getSerializedTransaction().getTransaction();
            if (!ticket.getItems().isEmpty()) {
                // Only the first item decides; later items are never inspected, so a "CPCD" item
                // anywhere else has no effect.
                ItemTicket it = (ItemTicket) ticket.getItems().get(0);
                // The code is compared exactly, including case, so "cpcd" does not match and the
                // rule returns without changes.
                if (!it.getItem().getInternalCode().equals("CPCD")) {
                    return null;
                }
                // The type change is made on the session's ticket object in place, so later rules
                // reading the session see the payment-on-account subtype.
                ticket.setType(TransactionSubtype.PAYMENT_ON_ACCOUNT);
            }
        }
        return null;
    }

    static private Class transactionClass;
    static private Class operatorSessionClass;
    static private Class loadClass(String param)
    {
        try {
            return Class.forName(param);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
