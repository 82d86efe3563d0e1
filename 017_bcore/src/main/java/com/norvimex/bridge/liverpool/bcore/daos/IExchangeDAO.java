package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * It initialize the Brands module data structures.
 */
public interface IExchangeDAO {

  /**
   * Method to load in memory the Brand information.
   */
  void initialized();
  
  
  /**
   * Force the initialization.
   */
  void forceInitialized();
  
}
