package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.remote.IRemoteService;
import com.norvimex.bridge.bcore.business.representations.FindTransactionsResultsRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

import java.util.Date;
import java.util.Map;

/**
 * PLU Find Budget remote service.
 * 
 *
 */
public interface FindBudgetRemoteService extends IRemoteService, Service {

  /**
   * Find budget headers.
   * 
   * @param filterCode filter code
   * @param orderBy order by expression
   * @param date date
   * @param name customer name
   * @param accessCode access code
   * @param recordsFrom records from
   * @param recordsQuantity records quantity
   * @param businessPartnerId Business Partner id
   * @return FindTransactionsResultsRepresentation object
   */
  FindTransactionsResultsRepresentation findBudgetHeaders(String filterCode, String orderBy, Date date,
      String name, String accessCode, Integer recordsFrom, Integer recordsQuantity, Map businessPartnerId);
}
