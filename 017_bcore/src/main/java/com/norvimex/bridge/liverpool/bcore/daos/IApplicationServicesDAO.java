package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * Application services DAO.
 */
public interface IApplicationServicesDAO extends IDAO {

  /**
   * Method to read the store ID.
   * 
   * @return
   */
  public String readStoreID(String message);
  
  /**
   * Method using Start Controller Command
   */
  public String readControllerId();

}
