package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.fwk.persistence.dao.IDAO;

import java.util.Collection;

/**
 * OperatorSession Liverpool DAO.
 */
public interface IOperatorSessionLiverpoolDAO extends IDAO {

  /**
   * Finds all session by OperatorName.
   * 
   * @param ctx
   * @param operatorNameParam OperatorName to search.
   * @return List of OperatorSession objects.
   */
  Collection findByOperatorNameLiverpool(Context ctx, String operatorNameParam,
      Integer terminalIdParam);

  /**
   * Creates a new OperatorSession.
   * 
   * @param context
   */
  void createOperatorSessionLiverpool(Context context, String operatorNameParam,
      String sessionIdParam, Integer terminalIdParam);

  /**
   * Removes the session of a user.
   * 
   * @param context
   */
  void deleteOperatorSessionLiverpool(Context context, String operatorNameParam,
      Integer terminalIdParam);


}
