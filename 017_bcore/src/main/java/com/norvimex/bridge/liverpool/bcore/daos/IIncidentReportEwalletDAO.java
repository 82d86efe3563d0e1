package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * DAO.
 */
public interface IIncidentReportEwalletDAO {

  /**
   * Add a tender operation record to the database.
   * 
   * @param contextParam
   * @param recordParam
   */
  void addRecord(Context contextParam, String recordParam);
}
