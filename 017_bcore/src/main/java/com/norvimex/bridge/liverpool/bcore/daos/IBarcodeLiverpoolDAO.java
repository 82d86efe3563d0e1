package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IBarcodeDAO;
import com.norvimex.bridge.bcore.entities.IItem;

import java.util.List;

/**
 * Barcode Liverpool DAO.
 */
public interface IBarcodeLiverpoolDAO extends IBarcodeDAO {

  /**
   * Finds a list of item by code list.
   * 
   * @return
   */
  List getUpcList(List upcListParam);

  /**
   * Find an item when a barcode is readed.
   * 
   * @return
   */
  IItem findItemByCode(String upcCodeParam);

}
