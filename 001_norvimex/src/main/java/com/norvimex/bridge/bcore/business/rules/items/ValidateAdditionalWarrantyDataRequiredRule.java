/*
 * Stops a ticket from going on while any active warranty line lacks a policy number. It looks
 * through the ticket's lines for the first one that is neither voided nor being voided, has
 * operation type code "WRT", and has no policy number. For that line it adds a policyNumber field
 * request, tagged with the line's sequence number, to the operator session, then throws
 * BcAdditionalDataRequiredException with all of the session's field requests. Transactions that
 * are not tickets, and tickets with no such line, pass with a null return.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.exceptions.BcAdditionalDataRequiredException;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.requests.FieldRequest;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

public class ValidateAdditionalWarrantyDataRequiredRule extends BusinessAbstractRule implements Rule {

    /**
     * Requests the policy number for warranty items of the ticket that lack one.
     * 
     * @param ctx Context
     * @see Rule#doIt(Context)
     */
    public String doIt(Context ctx) {

        // Validate context parameters.
        new ContextAssertions(ctx).mandatory("session", OperatorSession.class).mandatory("transaction",
                Transaction.class);
        // The session collects field requests across calls, so the exception carries both earlier
        // pending requests and the new one.
        OperatorSession session = (OperatorSession) ctx.get("session");
        Transaction transaction = (Transaction) ctx.get("transaction");

        // Any transaction that is not a Ticket skips the check entirely.
        if (transaction instanceof Ticket) {
            Ticket ticket = (Ticket) transaction;
            // Stop at the first active warranty item without a policy number.
            if (ticket.getItems() != null) {
                Iterator iter = ticket.getItems().iterator();
                while (iter.hasNext()) {
                    ItemTicket item = (ItemTicket) iter.next();
                    // A null operation type code is skipped rather than compared, and the match is
                    // case-sensitive against "WRT".
                    if (!item.isVoidFlag() && !item.isVoiding() && item.getPolicyNumber() == null
                            && item.getOperationTypeCode() != null && item.getOperationTypeCode().equals("WRT")) {
                        FieldRequest fieldRequest = new FieldRequest("policyNumber");
                        // The sequence number tells the caller which ticket line the requested
                        // policy number belongs to.
                        fieldRequest.putAdditionalInformation("sequenceNumber", item.getSequenceNumber());
                        session.addFieldRequest(fieldRequest);
                        // Only one request is added per run, so with two warranty lines lacking
                        // numbers the rule must run again after the first is answered.
                        throw new BcAdditionalDataRequiredException(session.getFieldRequests());
                    }
                }
            }
        }
        return null;
    }
}
