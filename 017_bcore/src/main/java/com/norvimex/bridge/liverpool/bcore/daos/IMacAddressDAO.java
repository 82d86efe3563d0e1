package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * MAC address DAO.
 * 
 */
public interface IMacAddressDAO {

  /**
   * Method to get the mac address.
   * @param interfaceParam
   * @param hostnameParam
   * @return
   */
  public String getMacAddress(String interfaceParam, String hostnameParam);
}
