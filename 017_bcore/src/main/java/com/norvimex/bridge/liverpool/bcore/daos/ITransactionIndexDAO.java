package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.IBridgeDAO;

/**
 * DAO de indices de transaccion con tipo.
 */
public interface ITransactionIndexDAO extends IBridgeDAO {

  /**
   * Metodo para obtener el indice de una terminal-operador-transaccion.
   * 
   * @param contextParam
   * @param numeroCaja
   * @param operatorID
   * @param tipoTransaccion
   * @return
   */
   int findIndexTransaction(Context contextParam, String numeroCaja, String operatorID,
      String tipoTransaccion);
  
  /**
   * Metodo para agregar un nuevo registro.
   * 
   * @param contextParam
   * @param terminalNumber
   * @param operatorID
   * @param tipoTransaccion
   */
   void addIndexTransaction(Context contextParam, String terminalNumber, String operatorID, String tipoTransaccion);

}
