package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBridgeDAO;
import com.norvimex.bridge.liverpool.bcore.entities.transactions.GiftPlanType;

/**
 * Gift plan event DAO.
 */
public interface IGiftPlanEventDAO extends IBridgeDAO {

  /**
   * Finds a GiftPlanType.
   * 
   * @param eventType a param to find a GiftPlanType.
   * @return A GiftPlanType object.
   */
  GiftPlanType getGiftPlanTypeByEventType(String eventType);

}
