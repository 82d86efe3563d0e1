/*
 * Declares a menu map that can be reloaded, and the lookup of one MenuItem by description.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.items.MenuItem;
import com.norvimex.fwk.persistence.dao.IDAO;

/**
 * DAO.
 */
public interface IMenuEmpleadosDAO extends IDAO {
 
  
  public void reloadMenuMap();
  
  public MenuItem getMenuItem(String desc);
 
}
