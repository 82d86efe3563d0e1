/*
 * Rejects an exchange ticket with EXCHANGE_NOT_VALID unless it holds at least one live sale item
 * and one live return item. A live item is neither void nor being voided. The check is skipped for
 * transactions that are not tickets, for other subtypes, and when txVoidFlag is true. The
 * transaction is read from the session's serialized transaction.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ControlItemsExchangeRule extends BusinessAbstractRule implements Rule {
    /**
     * @see com.norvimex.bridge.bcore.operations.base.Rule#doIt(com.norvimex.bridge.bcore.core.Context)
     */
    public String doIt(Context context) {
        ContextAssertions assertions = new ContextAssertions(context);
        // Only the type of the optional entry is checked; the rule itself reads the session.
        assertions.optional("transaction", com.norvimex.bridge.bcore.entities.transactions.Transaction.class);

        OperatorSession session = (OperatorSession)context.get("session");
        Transaction transaction = session.getSerializedTransaction().getTransaction();
        if (transaction instanceof Ticket) {
            Ticket ticket = (Ticket)transaction;

            boolean isExchangeReturn =
                    ticket.getType().is(TransactionSubtype.EXCHANGE)
                            || ticket.getType().is(TransactionSubtype.MANUAL_EXCHANGE);

            Boolean voidTrx = (Boolean)context.get("txVoidFlag");
            // A missing flag counts as not voiding, so the check applies.
            if (voidTrx == null) {
                voidTrx = Boolean.FALSE;
            }

            // Example: an EXCHANGE ticket holding only returned items fails here, while voiding
            // that same transaction is allowed through.
            if (isExchangeReturn && Boolean.FALSE.equals(voidTrx)) {
                if (!hasItemsSaleEchange(ticket)) {
                    throw BcBusinessExceptionFactory.create(ErrorCodes.EXCHANGE_NOT_VALID);
                }
            }
        }
        return null;
    }

    /**
     * An item counts only if it is not void and not being voided. Returned items count as returns
     * and all others as sales. Example: a live return and a voided sale give false, and adding a
     * live sale makes it true. The loop stops at the first point where both kinds have been seen.
     */
    protected boolean hasItemsSaleEchange(Ticket ticket) {
        boolean returnItem = false;
        boolean saleItem = false;
        List items = ticket.getItems();
        // there's at least 1 sale item and 1 return item
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            ItemTicket item = (ItemTicket)iterator.next();
            if (item.isReturned() && !item.isVoidFlag() && !item.isVoiding()) {
                returnItem = true;
            }
            if (!item.isReturned() && !item.isVoidFlag() && !item.isVoiding()) {
                saleItem = true;
            }
            if (saleItem && returnItem) {
                return true;
            }
        }
        // An empty item list, or one holding only one kind of live item, ends here.
        return false;
    }
}
