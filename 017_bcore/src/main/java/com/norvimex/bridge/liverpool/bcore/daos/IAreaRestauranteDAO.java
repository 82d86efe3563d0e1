package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

/**
 * 
 *
 *Interface para acceso a base de datos para consulta de areas de restaurante.
 */
public interface IAreaRestauranteDAO {

 
  /**
   * Obtiene la lista de areas disponibles.
   */
  public List getAreasSeccionesTradicional();
  
  /**
   * Obtiene area y seccion para el caso de Mundo Gourmet.
   */
  public List getAreaSeccionMundoGourmet();
 }
