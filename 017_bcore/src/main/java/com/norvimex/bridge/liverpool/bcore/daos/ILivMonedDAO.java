/*
 * Declares a single lookup returning the LivMoned entity related to a given moned string.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.LivMoned;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * DAO of LivMoned.
 * 
 */
public interface ILivMonedDAO extends IDAO {
 
  public LivMoned getMonederoRelacionado(String moned) ;
  
  
}
