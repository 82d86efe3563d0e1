package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * DAO.
 * 
 */
public interface ISuspensionTransactionDAO {

  /**
   * Metodo para escribir el Archivo.
   * 
   * @param contextParam
   * @param record
   */
  void writeSuspensionFile(Context contextParam, byte[] record);

  /**
   * Metodo para actualizar el estado y la ruta en la que se encuentra el archivo de transaccion de
   * suspension para el e-journal.
   * 
   * @param contextParam
   * @param nameFile
   * @param pathFile
   */
  void updateEstatusSuspensionFile(Context contextParam, String nameFile, String pathFile);

  /**
   * Metodo para obtener el registro de una transaccion suspendida previamente.
   * 
   * @param contextParam
   * @param idRecord
   * @return
   */
  String findSuspensionFile(Context contextParam, String idRecord);
}
