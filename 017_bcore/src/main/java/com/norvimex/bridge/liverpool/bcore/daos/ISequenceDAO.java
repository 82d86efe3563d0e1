package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * DAO para trabajar con file de secuencia.
 *
 */
public interface ISequenceDAO {
  
  /**
   * Obtener el número de secuencia de vale.
   * 
   * @param contextParam
   * @param idUrl, url to get sequence
   * @return
   */
  int getValeSequence(Context contextParam, String idUrl);

  /**
   * Obtener y actualizar el número de secuencia de paqueteria.
   * 
   * @param contextParam
   * @param idUrl, of the url to get & update Sequence
   * @return
   */
  int getAndUpdatePaqueteriaSequence(Context contextParam, String idUrl);

  /**
   * Actualiza el número de secuencia de vale.
   * 
   * @param contextParam
   * @param sequense
   * @param idUrl to get the URL where to update sequence
   */
  void updateValeSequence(Context contextParam, int sequense, String idUrl);

}
