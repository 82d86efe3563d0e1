package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IItemDAO;
import com.norvimex.bridge.bcore.entities.IItem;

import java.util.List;

/**
 * Item Liverpool DAO.
 */
public interface IItemLiverpoolDAO extends IItemDAO {

  /**
   * Finds a list of items from bd.
   * 
   * @return List of items.
   */
  List getItemsList(List itemListParam);

  /**
   * Converts an item record to an item Object.
   * 
   * @param itemRecordParam Item record.
   * @param imageParam Image.
   * @return An item object.
   */
  IItem itemRecordParser(byte[] itemRecordParam, String imageParam);

  /**
   * Find an item.
   * 
   * @param itemCodeParam Item code or EAN.
   * @param codDepParam Department code.
   * @param codFamParam Family code.
   * @param balOrAssortedParam Balance or assorted.
   * @return Item object.
   */
  IItem findByCode(String itemCodeParam, String codDepParam, String codFamParam,
      boolean balOrAssortedParam);

}
