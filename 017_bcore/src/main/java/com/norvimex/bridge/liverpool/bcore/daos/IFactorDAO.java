package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

/**
 * Fixed-payment factors; the amount and card digits are passed as Strings, not numbers.
 */
public interface IFactorDAO extends IDAO {

  /**
   * @param bankPrefixedId
   * @param bankCode
   * @param amount
   * @param lastDigitsCard
   * @return
   */
  List obtainFixedPayments(Context contextParam, String bankPrefixedId, String bankCode, String amount,
      String lastDigitsCard);
  
  /**
   * Reload factor.
   */
  void reloadFactor();

}
