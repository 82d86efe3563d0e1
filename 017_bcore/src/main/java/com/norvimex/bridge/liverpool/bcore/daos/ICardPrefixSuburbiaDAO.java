package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.IBridgeDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.BankLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.business.LiverpoolCardPrefix;

/**
 * Card Prefix DAO.
 */
public interface ICardPrefixSuburbiaDAO extends IBridgeDAO {

  /**
   * Finds a Card Prefix by Prefix and Bank ID.
   * 
   * @param paramDTO
   * @param prefixParam
   * @param typeId
   * @return A CardPrefix Object.
   */
  LiverpoolCardPrefix findByPrefixLiverpool(Context paramDTO, String prefixParam, Integer typeId);

  /**
   * Finds a Bank Prefix Liverpool by the Prefix Id.
   * 
   * @param paramDTO
   * @return A Bank Prefix Liverpool Object.
   */
  BankLiverpool findBankLiverpool(Context paramDTO, Integer bankPrefixId);
  
}
