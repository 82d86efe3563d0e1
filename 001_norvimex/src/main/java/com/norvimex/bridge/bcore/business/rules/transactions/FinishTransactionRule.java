/*
 * Closes out the current transaction: it takes it from the session's serialized transaction, or
 * from the context when there is none, and checks that ticket sales, payments on account, returns,
 * budgets and non-zero exchanges are fully paid unless the transaction is being voided. A void
 * sets the cancel flag and, for terminal transfers, advances the terminal's stored counters
 * through the two terminal DAOs; otherwise the status becomes finished. It then normalizes the
 * ring, tender and lock times, stamps the end time and fires the finishing event. The session's
 * lock-time count is consumed and cleared here, so a second run in the same session records a lock
 * time of zero.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.events.FinishingTransactionEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalDAO;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Ticket;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;
import com.norvimex.bridge.bcore.util.DecimalNumber;
import com.norvimex.fwk.retailmodel.impl.Terminal;

import java.util.Date;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class FinishTransactionRule
        extends BusinessAbstractRule
        implements Rule
{

    public String doIt(Context context)
    {
        // asserts
        new ContextAssertions(context)
                .mandatory("session",
                           (operatorSessionClass == null) ?
                                   operatorSessionClass = loadClass("com.norvimex.bridge.bcore.entities.session.OperatorSession")
                                   : operatorSessionClass)
                .mandatory("txVoidFlag",
                           (booleanClass == null) ?
                                   booleanClass = loadClass("java.lang.Boolean")
                                   : booleanClass);
        // get the serialized transaction
        OperatorSession session = (OperatorSession) context.get("session");
        Boolean voidTrx = (Boolean) context.get("txVoidFlag");
        Transaction transaction = null;
        // The serialized transaction in the session wins; the context's "transaction" entry is
        // used only when the session holds none.
        if (null != session.getSerializedTransaction())
        {
            transaction = session.getSerializedTransaction().getTransaction();
        }
        else
        {
            transaction = (Transaction) context.get("transaction");
        }

        // sales, payments on account, returns, budgets and non-zero exchanges
        // must be fully paid, unless we are voiding them
        if (transaction instanceof Ticket)
        {
            TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
            Ticket ticket = (Ticket) transaction;
            // Budgets need full payment only while the terminal option to omit payments is off;
            // with it on, a budget finishes without a balance check.
            if ((transaction.getType().is(TransactionSubtype.SALE)) ||
                    (transaction.getType().is(TransactionSubtype.PAYMENT_ON_ACCOUNT)) ||
                    (transaction.getType().is(TransactionSubtype.RETURN))                                              ||
                    ((transaction.getType().is(TransactionSubtype.BUDGET)) && !terminalOptions.getOmitPaymentsParameter())
            )
            {
                validateSaleFinalization(ticket, voidTrx);
            }
            else if ((transaction.getType().is(TransactionSubtype.EXCHANGE)) || (transaction.getType().is(TransactionSubtype.MANUAL_EXCHANGE)))
            {
                // An exchange whose total is zero, such as swapping goods of equal value, skips
                // the balance check because there is nothing left to pay.
                if (!DecimalNumber.ZERO.equals(transaction.getTotal()))
                {
                    validateSaleFinalization(ticket, voidTrx);
                }
            }
        }

        // set the tender control amount to the total payments amount
        if (transaction.getType().is(TransactionType.TENDER_CONTROL))
        {
            // The recorded total is replaced by the sum of the payments, so a tender-control
            // transaction reports what was actually tendered.
            transaction.setTotal(transaction.getTotalPaymentsAmount());
        }

        // Boolean.TRUE.equals treats a null flag as not voiding, so such a transaction takes the
        // finished branch.
        if (Boolean.TRUE.equals(voidTrx))
        {
            // set transaction state to canceled
            transaction.setStatus(3);
            transaction.setCancelFlag(Boolean.TRUE);
            // a voided terminal transfer advances the terminal's transaction counters
            if (transaction.getType().is(TransactionSubtype.TRANSFER_TERMINAL))
            {
                // get the DAOs
                ITerminalDAO terminalDao =
                        (ITerminalDAO) DaoFactory.create(
                                (terminalDAOClass == null) ?
                                        terminalDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalDAO")
                                        : terminalDAOClass);
                // The terminal is looked up by the terminal and store codes on the transaction,
                // and its state by that terminal's id, before both counters are raised.
                ITerminalStateRemoteDAO terminalStateRemoteDAO =
                        (ITerminalStateRemoteDAO) DaoFactory.create(
                                (terminalStateRemoteDAOClass == null) ?
                                        terminalStateRemoteDAOClass = loadClass("com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO")
                                        : terminalStateRemoteDAOClass);
                // get the terminal code defined on the transaction
                // and get from the DB its information
                Terminal terminal = terminalDao.findByTerminalCodeAndStoreCode(
                        transaction.getTerminalCode(),
                        transaction.getStoreCode());
                // get the terminal actual state.
                TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusById(terminal.getId());
                // increment the transaction number and the transactions quantity by one
                terminalState.setTransactionNumber(terminalState.getTransactionNumber() + 1);
                // Both the transaction number and the transaction count go up by exactly one, and
                // the change is saved only through the update call that follows.
                terminalState.setTransactionsQty(terminalState.getTransactionsQty() + 1);
                // update the DB object
                terminalStateRemoteDAO.update(terminalState);
            }
        }
        else  // transaction was finished.
        {
            transaction.setStatus(1);
        }

        // check RingTimeElapsed
        if ((transaction.getRingElapsedTime() > 0) && (transaction.getPayments().isEmpty()))
        {
            // A transaction with no payments keeps no ring elapsed time, even if it was positive.
            transaction.setRingElapsedTime(0L);
        }
        // not greater than 99999
        if (transaction.getRingElapsedTime() > 99999L)
        {
            // Caps the value at 99999, so 123456 is stored as 99999.
            transaction.setRingElapsedTime(99999L);
        }

        // elapsed time.
        if (transaction.getTenderElapsedTime() > 0)
        {
            // Before this line the field holds a start timestamp in milliseconds; it is turned
            // into whole elapsed seconds, so a start 45,500 ms ago gives 45.
            transaction.setTenderElapsedTime((System.currentTimeMillis() - transaction.getTenderElapsedTime()) / 1000);
        }

        //calculate lockTime
        if (session.getLockTimeCount() != null && session.getLockTimeCount() > 0)
        {
            // The session count is divided by 1000 with truncation, so 250,900 becomes 250;
            // anything over 99999 after dividing is capped below.
            transaction.setLockTime(session.getLockTimeCount() / 1000);
            if (transaction.getLockTime() > 99999L)
            {
                transaction.setLockTime(99999L);
            }
            // Clearing the count keeps the same lock time from being charged again to the next
            // transaction in this session.
            session.setLockTimeCount(null);
        } else
        {
            transaction.setLockTime(0L);
        }

        // Generates the Transaction End Time; the transaction has finished.
        transaction.setEndDateTime(new java.util.Date());

        // fire event.
        fireFinishingTransactionEvent(context);
        // return
        return null;
    }

    /**
     * Publishes the event of finishing transaction. Failures are ignored
     * when the transaction is being voided.
     */
    protected void fireFinishingTransactionEvent(Context context) {
        try {
            // The event carries the whole context, so listeners see the finished transaction with
            // its status and times already set.
            context.fire(new FinishingTransactionEvent(context));
        } catch (RuntimeException ex) {
            // A listener failure is rethrown only when the void flag is present and false; with
            // the flag true or missing, the exception is dropped.
            if (null != context.get("txVoidFlag")) {
                Boolean cancel = (Boolean) context.get("txVoidFlag");
                if (!cancel) {
                    throw ex;
                }
            }
        }
    }

    /**
     * Check if the sale transaction is complete before finalize it.
     */
    protected void validateSaleFinalization(Ticket ticket, Boolean voidTrx) {
        // check balance to finish the transaction
        if (Boolean.FALSE.equals(voidTrx))
        {
            // The check runs only when voidTrx is exactly FALSE; TRUE or null skips it, so voids
            // finish unpaid.
            if (!(ticket.isPaid()))
            {
                throw
                        BcBusinessExceptionFactory.create(
                                ErrorCodes.CANNOT_FINISH_UNBALANCED_TICKET);
            }
        }
    }

    /**
     * Check if the transaction sub-type is of type return.
     */
    protected boolean isReturnTransaction(TransactionSubtype transactionSubType)
    {
        // RETURN is the receiver of is(), so the given subtype is tested against RETURN.
        return TransactionSubtype.RETURN.is(transactionSubType);
    }

    /**
     * Check if the transaction sub-type is of type sale.
     */
    protected boolean isSaleTransaction(TransactionSubtype transactionSubType)
    {
        return TransactionSubtype.SALE.is(transactionSubType);
    }

    /**
     * Class objects are loaded on first use and cached in these static fields for all later calls.
     */
    static private Class booleanClass;
    static private Class operatorSessionClass;
    static private Class terminalDAOClass;
    static private Class terminalStateRemoteDAOClass;
    /**
     * A missing class surfaces as a NoClassDefFoundError whose cause is the original
     * ClassNotFoundException.
     */
    static private Class loadClass(String param)
    {
        try {
            return Class.forName(param);
        } catch (java.lang.ClassNotFoundException ex) {
            throw (java.lang.NoClassDefFoundError) new java.lang.NoClassDefFoundError().initCause(ex);
        }
    }
}
