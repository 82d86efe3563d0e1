package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;

import java.util.List;

/**
 * Service to retrieve all customer types based on party roles.
 * 
 *
 */
public interface PartyRoleService extends Service {

  /**
   * Returns list of customer types.
   * 
   * @return list of customer types
   */
  List getCustomerTypes();
}
