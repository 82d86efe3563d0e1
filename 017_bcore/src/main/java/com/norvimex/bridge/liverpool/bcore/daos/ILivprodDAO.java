/*
 * Declares reads of LivProd items: those matching one UPC, or all of them.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.List;

/**
 * DAO of Livprod.
 * 
 */
public interface ILivprodDAO extends IDAO {

  public List getLivProdItemsForId(String upcParam);
  
  public List getAllLivProdItems();
}
