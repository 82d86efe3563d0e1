/*
 * Declares one operation that takes an existing Transaction along with a transaction type,
 * operator id, serial and POS numbers and several flags, and returns a recovered Transaction.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * Recover Transaction DAO. Interface for Recover Transaction DAO.
 */
public interface IRecoverTransactionDAO extends IDAO {

  /**
   * reverseByParam is a plain int.
   */
  Transaction recoverTransaction(Integer tipoTransaccionParam, Transaction transactionParam,
      String operatorIdParam, boolean actionParam, String cpinSerialNumberParam,
      String posNumberParam, boolean transDateParam, int reverseByParam, boolean isAutomatic);
}
