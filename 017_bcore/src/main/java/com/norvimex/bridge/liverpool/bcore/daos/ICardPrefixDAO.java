package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;

/**
 * Card Prefix DAO.
 */
public interface ICardPrefixDAO extends com.norvimex.bridge.bcore.daos.ICardPrefixDAO {

  /**
   * Finds a Card Prefix by Prefix and Bank ID.
   * 
   * @return A CardPrefix Object.
   */
  LiverpoolCardPrefix findByPrefixLiverpool(String prefixParam, Integer typeId);

  /**
   * Finds a Bank Prefix Liverpool by the Prefix Id.
   * 
   * @param bankPrefixId
   * @return A Bank Prefix Liverpool Object.
   */
  BankLiverpool findBankLiverpool(Integer bankPrefixId);

}
