package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.configuration.DescuentosConfiguration;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

/**
 * Discount catalogue access: the raw discount list, their descriptions and the loaded
 * configuration.
 */
public interface IDescuentosDAO extends IDAO {

  /**
   * Get a list of descuentos.
   * @return
   */
  List getListaDescuentos();

  /**
   * Get a list of descuento description.
   * @return
   */
  List getListaDescuentosDescripciones();
  
  /**
   * Returns the discount configuration as a single object.
   */
  DescuentosConfiguration getDescuentosConfiguration();
}
