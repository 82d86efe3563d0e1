package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.FindSuspendedTransactionsRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Service to retrieve Suspended Transaction´s information who can filter by Transaction ID and by Records from and quantity records, and get
 * information about the Suspended Transactions.
 * 
 *
 */
public interface FindSuspendedTransactionsService extends Service {

  /**
   * Return a Suspended Transaction´s data based on tx type and tx number.
   * 
   * @param transactionNumber
   *          the number of the transaction to load
   * @param transactionType
   *          the type of transaction to load
   * 
   * @return a Suspended Transaction´s data based on tx type and tx number
   */
  FindSuspendedTransactionsRepresentation getSuspendedTransactionData(String transactionNumber, Integer transactionType);

  /**
   * Return a list of Suspended Transactions´ data based on tx type and selecting all that match a specific transaction number.
   * 
   * @param transactionNumber
   *          the number of the transaction to load
   * @param transactionType
   *          the type of transaction to load
   * @param fromRecord
   *          optional start index when retrieving records from the DB. If null, retrieves from the first record
   * @param maxRecords
   *          optional max number of records to retrieve. If null, retrieves all remaining records starting from fromRecord
   * 
   * @return a FindSuspendedTransactionsRepresentation
   */
  FindSuspendedTransactionsRepresentation findSuspendedTransactions(String transactionNumber, Integer transactionType,
      Integer fromRecord, Integer maxRecords);
}
