package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.ITaxDAO;
import com.norvimex.bridge.liverpool.bcore.entities.ItemIVATypeLiverpool;

import java.util.List;

/**
 * Tax Liverpool DAO.
 */
public interface ITaxLiverpoolDAO extends ITaxDAO {

  /**
   * Obtains an Item IVA Type by code.
   * 
   * @param codeParam
   */
  ItemIVATypeLiverpool findItemIVATypeByCode(String codeParam);
  
  /**
   * Find an object by type and category.
   * 
   * @param typeParam Type to search.
   * @param descriptionParam Description to search.
   * @return Tax object.
   */
  ItemIVATypeLiverpool findByTypeAndCategory(String typeParam, String descriptionParam);
  
  
  /**
   * Find all objects by type and status.
   * 
   * @param typeParam Type to search.
   * @param enabledParam To search.
   * @return List of tax objects.
   */
  List findAllItemIVATypeLiverpool(String typeParam, boolean enabledParam);


}
