package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.RefundCauseParse;
import com.norvimex.bridge.liverpool.bcore.entities.StoreRefundMkp;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

/**
 * RefundCauses Mkp DAO.
 */
public interface IRefundCausesMkpDAO extends IDAO {
  
  /**
   * Find a list of RefundCausesMkp.
   * 
   * @return List of RefundCausesMkp.
   */
  List getRefundCausesMkp();
  
  /**
   * Find a list of RefundCausesMkp by causeId.
   * 
   * @param causeIdParam A param to find a RefundCauseMkp.
   * @return List of RefundCausesMkp.
   */
  List getRefundCausesMkpById(Integer causeIdParam);
  
  /**
   * Find a list of RefundCausesWebMkp.
   * 
   * @return List of RefundCausesWebMkp.
   */
  List getRefundCausesWebMkp();
  
  /**
   * Find a RefundCausesWebMkp by causeId.
   * 
   * @param causeIdParam A param to find a RefundCauseWebMkp.
   * @return RefundCauseParse object.
   */
  RefundCauseParse getRefundCausesWebMkpById(Integer causeIdParam);
   
  /**
   * Find a list of StoreRefundMkp.
   * 
   * @return List of StoreRefundMkp.
   */
  List getStoreRefundMkp();
   
  /**
   * Find a StoreRefundMkp by StoreId.
   * 
   * @param storeIdParam A param to find a StoreRefundMkp.
   * @param causeIdParam A param to find a StoreRefundMkp.
   * @return StoreRefundMkp object.
   */
  StoreRefundMkp getStoreRefundMkpById(String storeIdParam, String causeIdParam);

}
