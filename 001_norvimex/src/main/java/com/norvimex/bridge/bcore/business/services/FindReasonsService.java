package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.ReasonsRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/** Service responsible for find the reason and return reason. */
public interface FindReasonsService extends Service {

  /**
   * This method returns a list of cancel reasons. Some of them can be marked as default.
   * 
   * @param storeId
   *          the store id
   * @param amount
   *          the amount
   * @return A ReasonsRepresentation
   */
  ReasonsRepresentation findCancelReasons(Integer storeId, Integer amount);

  /**
   * This method returns a list of return item reasons.
   * 
   * @param storeId
   *          the store id
   * @param amount
   *          the amount
   * @return A ReasonsRepresentation
   */
  ReasonsRepresentation findReturnReasons(Integer storeId, Integer amount);

 /**
   * This method validate return reason Code.
   * @param reasonCode the reason code
   **/
  void validateReturnReason(final String reasonCode);
  
  /**
   * This method validate return reason Code.
   * @param reasonCode the reason code
   * @param itemName item name
   **/
  void validateReturnReason(final String reasonCode, final String itemName);

  /**
   * Find reasons for discount over sale item case.
   * @param viewCode view code
   * @param maxResults max results
   * @return discount reasons
   */
  ReasonsRepresentation findSaleItemDiscountReasons(Integer viewCode, Integer maxResults);
  
  /**
   * Find reasons for discount over sale transaction case.
   * @param viewCode view code
   * @param maxResults max results
   * @return discount reasons
   */
  ReasonsRepresentation findSaleTransactionDiscountReasons(Integer viewCode, Integer maxResults);
}
