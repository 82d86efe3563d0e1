package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBridgeDAO;

import java.util.List;
import java.util.Map;

/**
 * Store Address DAO.
 */
public interface IStoreAdressDAO extends IBridgeDAO {

  /**
   * Method to know if the store data has been initializated.
   * 
   * @return true if it has been initializated.
   */
  boolean isInitialize();

  /**
   * Initialize store addresses.
   */
  void initialize();

  /**
   * Reload the table.
   */
  void reloadStoreAddresses();

  /**
   * 
   * Returns all addresses for a given storeId.
   * 
   * @param storeIdParam the storeId to consult.
   * @return List wit all the names of the addresses for a store
   */
  List getStoreDescriptions(Integer storeIdParam);

  /**
   * Returns the terminals stored model.
   * 
   * @return Map
   */
  Map getStoreTerminalDescriptions(Integer storeIdParam);

}
