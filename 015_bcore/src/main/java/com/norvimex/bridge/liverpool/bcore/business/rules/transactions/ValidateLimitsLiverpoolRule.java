/*
 * Demands supervisor approval when a return's payments balance exceeds the terminal's refund
 * limit. doIt reads the balance and ticket from the context and the limit from the session's
 * terminal options. Only during the totalize operation does it fetch a supervisor through the
 * inherited getSupervisor and record who approved, both in the context and on the ticket. In every
 * path it returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.bridge.liverpool.bcore.business.operations.transactions.retail.TotalizeTransactionLiverpoolOperation;
import com.norvimex.bridge.liverpool.bcore.business.rules.security.ApproveOperationsLiverpoolRule;
import com.norvimex.bridge.liverpool.bcore.entities.TerminalLiverpoolOptions;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TransactionSubtypeLiverpool;
import com.norvimex.fwk.security.User;

/**
 * <p>Rule for validating transaction limits.</p>
 */
public class ValidateLimitsLiverpoolRule extends ApproveOperationsLiverpoolRule {


    /**
     * {@inheritDoc}
     */
    public String doIt(Context context) {
        new ContextAssertions(context)
                .mandatory("session", OperatorSession.class)
                .mandatory("paymentsBalance", DecimalNumber.class)
                .mandatory("transaction", TicketLiverpool.class);

        DecimalNumber totalBalance = (DecimalNumber) context.get("paymentsBalance");
        OperatorSession session = (OperatorSession) context.get("session");
        // The cast assumes the session's terminal options are the Liverpool kind.
        TerminalLiverpoolOptions terminalOptions = (TerminalLiverpoolOptions)
                session.getSerializedOptions().getTerminalOptions();
        TicketLiverpool ticket = (TicketLiverpool) context.get("transaction");

        TransactionSubtype type = ticket.getType();
        // Ticket types other than RETURN skip the check entirely.
        if (type.is(TransactionSubtypeLiverpool.RETURN)) {

            User supervisor = null;
            // check for refund limit
            DecimalNumber limit = terminalOptions.getRefundLimit();
            // The comparison is strict: with a limit of 5000, a balance of 5000 needs no
            // supervisor while 5000.01 does. A null limit or balance disables the check.
            if (limit != null && totalBalance != null && totalBalance.greater(limit)) {
                 // Outside the totalize operation an over-limit return passes here without
                 // approval.
                 if  ( (context.get("thisOperation") != null)
                        && (context.get("thisOperation").equals(TotalizeTransactionLiverpoolOperation.class.getName()))) {

                    supervisor = getSupervisor(context, session);
                    context.put("supervisor", supervisor);
                    context.put("supervisorName", supervisor.getName());
                    context.put("supervisorUserName", supervisor.getUserName());
                    // Marks the ticket so its record carries the approving supervisor's name and
                    // user name.
                    ticket.setSupervisorEntered(true);
                    ticket.setSupervisorName(supervisor.getName());
                    ticket.setSupervisorUser(supervisor.getUserName());
                } else {
                     return null;
                }
            }

        }


        return null;
    }
}
