package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * DAO.
 */
public interface IInvoiceFileDAO extends IDAO {

  /**
   * Method to load the file configuration.
   */
  void loadFile(boolean reloadParam);
  
  /**
   * Method to check if it is working with or without invoicing.
   */
  boolean isEnabledInvoicing();  

}
