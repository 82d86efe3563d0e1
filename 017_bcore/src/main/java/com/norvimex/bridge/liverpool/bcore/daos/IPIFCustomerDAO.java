package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.transactions.TicketLiverpool;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * PIF Customer DAO.
 */
public interface IPIFCustomerDAO extends IDAO {

  /**
   * Method that verifies if a Customer has an especific coupon based on promotion tickets permited
   * by the store saved on NVRAM and the ticketPermitedUsages used by the customer in <CUPONES_PIF>
   * table.
   * 
   * @param cardNumber customer's credit card number.
   * @param ticketJV2003 an instance of a TicketLiverpool.
   * @return true if the customer owns the specific coupon.
   */
  boolean customerPIFAccountExists(String cardNumber, TicketLiverpool ticketJV2003);

}
