package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

/**
 * Returns every estado record, with no filter.
 */
public interface IEstadoVoDAO {
 
  /**
   * find all statesVo
   * @return List
   */
  List findAllEstadoVo();
  
}
