package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.UsersRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/***
 * Service to retrieve User´s information who can filter by store ID, and get information about the Users.
 * 
 *
 */
public interface FindUsersService extends Service {

  /**
   * Retrieve all the active sellers, possibly filtered by stores.
   * 
   * @param defaultBannerCode
   *          banner code filter
   * @param transactionStoreId
   *          store id filter
   * @return UsersRepresentation
   */
  UsersRepresentation findSellers(Integer defaultBannerCode, Integer transactionStoreId);
}
