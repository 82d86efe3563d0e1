/*
 * Declares read access to service menus: the whole set as a Map, or one MenuServicio by code.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.liverpool.bcore.entities.MenuServicio;

import java.util.Map;

/**
 * DAO.
 * 
 */
public interface ILivMenusDAO {
  
  public Map getMenuServiciosLines();
  
  public MenuServicio getMenuServicios(String codigo);

  
}
