package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.daos.IInternalTaxTypeDAO;
import com.norvimex.bridge.liverpool.bcore.entities.InternalTaxTypeLiverpool;
import com.norvimex.bridge.liverpool.bcore.entities.items.Tax;

import java.util.List;

/**
 * Tax type DAO.
 */
public interface IInternalTaxTypeLiverpoolDAO extends IInternalTaxTypeDAO {

  
  /**
   * Find an object by type and category.
   * 
   * @param typeParam Type to search.
   * @param descriptionParam Description to search.
   * @return Tax object.
   */
  InternalTaxTypeLiverpool findByTypeAndCategory(String typeParam, String descriptionParam);
  
  /**
   * Lists tax types of the given type, filtered by their enabled flag.
   */
  List findAllTaxTypeLiverpool(String typeParam, boolean enabledParam);

  /**
   * Same filter as findAllTaxTypeLiverpool, but the result is a list of taxes.
   */
  List findTaxes(String typeParam, boolean enabledParam);

  /**
   * Looks up a single Tax by type and value among records matching the enabled flag.
   */
  Tax findTaxById(String typeParam, String valueParam, boolean enabledParam);

  /**
   * Default taxes; takes no type or enabled filter.
   */
  List findTaxesDefault();
  

}
