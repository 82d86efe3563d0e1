package com.norvimex.bridge.liverpool.bcore.daos;

import java.util.List;

/**
 * Store address lookup filtered by the estado passed in.
 */
public interface IDirTdaVoDAO {
 
  /**
   * find Direction per state
   * @param estado
   * @return List
   */
  List findDirTdaVo(String estado);
}
