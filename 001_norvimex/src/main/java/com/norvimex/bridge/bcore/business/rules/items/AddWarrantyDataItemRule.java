/*
 * Records the policy number asked for on a warranty line of the transaction held in the operator
 * session. It checks the context, trims the policy number and rejects a blank one, then finds the
 * line by sequence number. Only an active "WRT" line is accepted; it receives the policy number
 * and, if given, the serial. Afterwards it clears the session's pending policy number request and
 * publishes the transaction. Each failed check throws a business exception before anything
 * changes.
 */
package com.norvimex.bridge.bcore.business.rules.items;

import com.norvimex.bridge.bcore.business.ErrorCodes;
import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;

import org.apache.commons.lang.StringUtils;

/**
 * Stores the policy number (and the serial number, when given) asked for by
 * ValidateAdditionalWarrantyDataRequiredRule on the warranty line of the ticket with the given
 * sequence number, and withdraws the pending policy number request of the session.
 */
public class AddWarrantyDataItemRule extends BusinessAbstractRule implements Rule {

    public String doIt(Context ctx) {
        new ContextAssertions(ctx)
                .mandatory("session", OperatorSession.class)
                .mandatory("sequenceNumber", Integer.class)
                .mandatory("policyNumber", String.class)
                .optional("itemSerial", String.class);

        OperatorSession session = (OperatorSession) ctx.get("session");
        Integer sequenceNumber = (Integer) ctx.get("sequenceNumber");
        // Trimmed before the length check, so a policy number of only spaces is rejected as null.
        String policyNumber = ((String) ctx.get("policyNumber")).trim();
        String serialNumber = (String) ctx.get("itemSerial");

        if (policyNumber.length() == 0) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.CONTEXT_VALUE_NULL).arg("policyNumber");
        }

        // The item found is changed in place inside the session's transaction; no copy is made.
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        ItemTicket warrantyItem = null;
        if (transaction instanceof Ticket && ((Ticket) transaction).getItems() != null) {
            // The loop stops at the first line with a matching sequence number.
            for (Iterator iter = ((Ticket) transaction).getItems().iterator(); iter.hasNext() && warrantyItem == null;) {
                ItemTicket item = (ItemTicket) iter.next();
                if (sequenceNumber.equals(item.getSequenceNumber())) {
                    warrantyItem = item;
                }
            }
        }
        // A transaction that is not a ticket, a ticket with no items and an unmatched sequence
        // number all end here with INVALID_SEQUENCE_NUMBER.
        if (warrantyItem == null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.INVALID_SEQUENCE_NUMBER);
        }
        // Only an active warranty line ("WRT") takes warranty data.
        if (warrantyItem.isVoidFlag() || warrantyItem.isVoiding() || !"WRT".equals(warrantyItem.getOperationTypeCode())) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.WARRANTY_NOT_FOUND_ITEM);
        }

        warrantyItem.setPolicyNumber(policyNumber);
        // A blank or missing serial leaves the line's current serial number as it was.
        if (!StringUtils.isBlank(serialNumber)) {
            warrantyItem.setItemSerialNumber(serialNumber.trim());
        }
        // The request is withdrawn only after the data is stored, so any earlier failure leaves it
        // pending.
        session.removeFieldRequest("policyNumber");
        ctx.put("transaction", transaction);
        return null;
    }
}
