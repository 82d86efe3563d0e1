package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * DAO to validate client status.
 */
public interface ICustomerStatusDAO {
 
  /**
   * The transaction type is passed as a byte; the status comes back as a boxed Integer.
   */
  Integer getCustomerAccountStatus(byte tipoTransaccion, String cliente);
  
}
