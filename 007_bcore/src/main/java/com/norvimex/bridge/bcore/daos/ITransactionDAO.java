/*
 * Declares lookups and state updates for Transaction records. The lookups cover the not-finished,
 * in-course, pending and suspended ones, and the updates cover close, cancel, update, suspend and
 * transfer. The suspended and transferred updates both take a separate TransactionId alongside the
 * Transaction.
 */
package com.norvimex.bridge.bcore.daos;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionId;
import com.norvimex.fwk.persistence.PersistenceException;

import java.util.Collection;
import java.util.List;

public interface ITransactionDAO extends IBridgeDAO {

    public Transaction getNotFinishedTransactionByTerminalCode(final String terminalCode);

    /**
     * Returns a primitive int, and is the only method here that declares the checked
     * PersistenceException.
     */
    public int getSuspendedTransactionByTerminalId(final Integer terminalId)
            throws PersistenceException;

    void closeTransaction(Transaction transaction);

    void cancelTransaction(Transaction transaction);

    void updateTransaction(Transaction transaction);

    void updateSuspendedTransactionID(Transaction transaction,
            TransactionId transactionId);

    void suspendedTransaction(Transaction transaction);

    List getPendingTransactions(Integer terminalID, Integer status);

    Collection getAllSuspendedTransactions();

    /**
     * The terminal id comes before the store id.
     */
    Transaction getInCourseTransaction(Integer idterminal, Integer idstore);

    Transaction getSuspendedTransactionByTransactionNumber(
            Integer transactionNumber, Integer retailObjectId);

    void updateTransferredTransaction(Transaction transaction,
            TransactionId transactionId);
}
