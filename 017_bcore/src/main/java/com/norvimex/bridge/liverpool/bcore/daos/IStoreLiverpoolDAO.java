package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IStoreDAO;
import com.norvimex.bridge.liverpool.bcore.entities.business.StoreData;

import java.util.List;

/**
 * Store Liverpool DAO Store Liverpool table.
 */
public interface IStoreLiverpoolDAO extends IStoreDAO {

  /**
   * Method to get a list of all the stores.
   * 
   * @return List of store objects.
   */
  List getStores();

  /**
   * Method to reload in memory the store names.
   */
  void reloadStorenam();

  /**
   * Finds a enabled StoreData by Id.
   * 
   * @param storeId
   * @return StoreData object.
   */
  StoreData findEnabledStore(String storeId);
}
