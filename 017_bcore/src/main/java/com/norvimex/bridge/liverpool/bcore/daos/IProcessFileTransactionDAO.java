package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;

/**
 * Process File Transaction DAO.
 */
public interface IProcessFileTransactionDAO {

  /**
   * Serializes a transaction to file.
   * 
   * @param transactionParam A Transaction Object.
   * @param contextParam
   */
  void createTransactionSerialized(Transaction transactionParam, Context contextParam);

  /**
   * Loads from file the suspended transaction.
   * 
   * @param contextParam
   * @param isTransferParam
   * @return
   */
  TicketLiverpool findTransactionSuspendSerialized(Context contextParam, boolean isTransferParam);

  /**
   * Method to write the printer ticket file.
   */
  void writePrinterTicketFile(Context contextParam);

  /**
   * Method that removes the suspended transaction file.
   */
  void removeFileTransactionSuspend(Context context);
}
