package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBridgeDAO;

import java.util.List;

/**
 * Obtain the fixed payments.
 */
public interface ICardPaymentPlanDAO extends IBridgeDAO {

  /**
   * Return the payment list of the fee.
   * 
   * @return
   */
    List getCardPaymentPlanDAO();

}
