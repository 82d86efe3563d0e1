package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.TicketData;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Map;

/**
 * BC Recover Customer Order Remote service contract.
 * 
 *
 */
public interface RecoverCustomerOrderService extends IRemoteService, Service {

  /**
   * Recover customer order to allow some changes and subsequent authorization.
   * a new transaction will be generated and referenced to this customer order for sale base transactions (sale/sale).
   * for customer order transactions (customerOrder/customerOrder) an update will be made on the records of the same transaction.
   * 
   * @param storeId
   *          original store id
   * @param terminalId
   *          original terminal id
   * @param orderId
   *          original order id
   * @param statusName
   *          status name to be assigned to recovered transaction
   * @param includeWarrantyInfo
   *          include warranty info for BC transactions
   * @return a transaction ticket
   */
  TicketData recoverCustomerOrderTransaction(String storeId, String terminalId, String orderId,
      String statusName, Map includeWarrantyInfo);

  /**
   * Changes the status of a transaction.
   * 
   * @param status Transaction status.
   */
  void changeStatus(String status);
}
