/*
 * Checks that a ticket may be suspended. It checks four things: its type allows suspension, the
 * terminal is below its limit of suspended transactions, it has at least one item that is not
 * voided, and it has no payments. doIt reads the session and the transaction from the context and
 * runs the checks in a fixed order. Each check throws a business exception on failure, so the
 * first failing check ends the rule and the later ones never run. On success nothing is put into
 * the context and null is returned.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ISerializedTransactionDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.configuration.TransactionTypeConfiguration;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.CustomerOrderIdentification;
import com.norvimex.bridge.bcore.entities.transactions.ItemTicket;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.norvimex.bridge.bcore.business.ErrorCodes;

/**
 * <b>Objective:</b>
 * <p/>
 * Implements the rule used to validate a ticket to suspend
 */
public class ValidateTransactionToSuspendRule extends BusinessAbstractRule implements Rule {

    /**
     * Rule execution entry point
     */
    public String doIt(Context ctx) {

        ContextAssertions cA = new ContextAssertions(ctx);
        cA.mandatory("transaction", Transaction.class);

        OperatorSession session = (OperatorSession) ctx.get("session");
        Transaction transaction = (Transaction) ctx.get("transaction");

        // Every check below casts the transaction to Ticket, so a transaction of another class
        // fails here with a ClassCastException rather than a business error.
        validateTransactionType(session, transaction);
        validateSuspendedTransactions(session);
        validateItems(transaction);
        validatePayments((Ticket) transaction);

        return null;

    }

    /**
     * Rejects the ticket when the terminal's configuration for this subtype disallows suspension.
     * It also rejects a ticket that carries a customer order identification, even if the
     * configuration allows suspension.
     */
    private void validateTransactionType(OperatorSession session, Transaction transaction) {

        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        // The configuration is looked up by the transaction's type in the terminal options held by
        // the session.
        TransactionTypeConfiguration trxConfig = terminalOptions.getTransactionBySubtype(transaction.getType());
        Ticket ticket = (Ticket) transaction;

        CustomerOrderIdentification customerOrderId = ticket.getCustomerOrderIdentification();

        // means it is not allowed to suspend this kind of transaction
        if (!trxConfig.isTransactionSuspensionAllowed() || customerOrderId != null) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NOT_ALLOWED_FOR_SUSPENSION);
        }

    }

    /**
     * Reads the terminal's stored suspended transactions through the DAO and compares their count
     * with the terminal's configured maximum.
     */
    private void validateSuspendedTransactions(OperatorSession session) {

        ISerializedTransactionDAO serializedTrxDao = (ISerializedTransactionDAO) DaoFactory
                .create(ISerializedTransactionDAO.class);
        // The empty list is always replaced by the DAO result, because a persistence failure
        // leaves through the catch and never reaches the size check.
        List suspendedTransactions = new ArrayList();
        try {
            // status 4: suspended transactions
            suspendedTransactions = serializedTrxDao.getTransactionsByStatus(session.getTerminal().getId(), new Integer(
                    4));
        } catch (PersistenceException e) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.RETRIEVE_SUSPENDED_TRANSACTIONS);
        }

        TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
        int maxSuspendedTransactionsAllowed = terminalOptions.getMaxSuspendedTransactionsNumberParameter();

        // Strict less-than: with a maximum of 3, two stored suspended transactions let this one
        // through, while three reject it. A maximum of 0 or less rejects every suspension.
        if (suspendedTransactions.size() < maxSuspendedTransactionsAllowed) {
            // It is fine
        } else {
            throw BcBusinessExceptionFactory.create(ErrorCodes.MAX_SUSPENDED_TRANSACTIONS_REACHED);
        }

    }

    private void validateItems(Transaction transaction) {

        Ticket ticket = (Ticket) transaction;

        // A null or empty item list gives the same error as a ticket whose items are all voided.
        if ((ticket.getItems() == null) || (ticket.getItems().isEmpty())) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.NO_ITEMS_IN_TICKET);
        } else {
            int voidedItems = 0;

            for (Iterator iterator = ticket.getItems().iterator(); iterator.hasNext();) {
                ItemTicket item = (ItemTicket) iterator.next();
                // Both voiding lines and lines flagged as voided count, so a voided sale and its
                // voiding line add two to the count.
                if (item.isVoiding() || item.isVoidFlag()) {
                    voidedItems++;
                }
            }

            // Example: sale A flagged voided plus its voiding line gives 2 of 2 and the ticket is
            // rejected. Adding a live sale B gives 2 of 3 and it passes.
            if (ticket.getItems().size() == voidedItems) {
                throw BcBusinessExceptionFactory.create(ErrorCodes.NO_ITEMS_IN_TICKET);
            }
        }
    }

    private void validatePayments(Ticket ticket) {

        // A null payments total counts as no payments. Any non-null total not equal to
        // DecimalNumber.ZERO blocks suspension.
        if ((ticket.getPaymentsTotal() != null) && (!ticket.getPaymentsTotal().equals(DecimalNumber.ZERO))) {
            throw BcBusinessExceptionFactory.create(ErrorCodes.PAYMENTS_IN_TICKET);
        }

    }

}
