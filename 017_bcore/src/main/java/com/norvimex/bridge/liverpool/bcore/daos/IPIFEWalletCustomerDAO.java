package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * PIF E-Wallet Customer DAO.
 */
public interface IPIFEWalletCustomerDAO extends IDAO {

  /**
   * Method that verifies if a Customer has an especific coupon based on promotion tickets permited
   * by the store saved on NVRAM and the ticketPermitedUsages used by the customer in
   * <CUPONES_DIGITALES> table.
   * 
   * @param cardNumber customer's e-wallet number.
   * @param ticketJV2003R an instance of a TicketLiverpool.
   * @return true if the customer owns the specific coupon.
   */
  boolean customerPIFEWalletAccountExists(String cardNumber, TicketLiverpool ticketJV2003R);

}
