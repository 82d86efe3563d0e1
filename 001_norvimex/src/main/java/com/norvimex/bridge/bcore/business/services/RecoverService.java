package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.ReturnRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;
import java.util.Map;

/**
 * BC Recover service contract.
 * 
 *
 */
public interface RecoverService extends IRemoteService, Service {

  /**
   * Recover transaction to allow some changes and subsequent authorization.
   * A new transaction will be generated and referenced to this recovered one.
   * 
   * @param storeId
   *          original store id
   * @param terminalId
   *          original terminal id
   * @param receiptId
   *          original receipt id
   * @param statusName
   *          status name to be assigned to recovered transaction
   * @param includeWarrantyInfo
   *          include warranty info for BC transactions
   * @return a transaction ticket
   */
  ReturnRepresentation recoverTransaction(String storeId, String terminalId, String receiptId,
      String statusName, Map includeWarrantyInfo);
  
  /**
   * Prepare transaction to be recovered including the related data in the recovered transaction and registering the current station
   * resources associated to the original station.
   * 
   * @param surrogateProperties properties to insert or update
   */
  void update(List surrogateProperties);
  
  /**
   * Delete the data associated with a transaction.
   * 
   * @param txId transaction to delete data
   * @param businessId The business Id associated to this transaction
   */
  void delete(String txId, Integer businessId);
}
