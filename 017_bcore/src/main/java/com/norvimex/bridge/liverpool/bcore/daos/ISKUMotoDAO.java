package com.norvimex.bridge.liverpool.bcore.daos;

/**
 * 
 *
 * Acceso a base de datos para consulta de productos vendidos para generar el token token
 * contstraseña de cancelacion.
 */
public interface ISKUMotoDAO {

  /**
   * Busqueda de uns producto para verificar que se puede cancelar por este medio.
   */
  public Object findByItemID(String itemCode);
}
