/*
 * Adds store-option-aware steps to terminal state access. Validating and updating a terminal
 * reports its outcome as a boolean, and closing a terminal also takes the store options.
 * validateStoreOpen checks the store rather than a single terminal.
 */
package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.ITerminalStateDAO;
import com.norvimex.bridge.liverpool.bcore.entities.StoreLiverpoolOptions;

/**
 * Terminal State Liverpool DAO.
 */
public interface ITerminalStateLiverpoolDAO extends ITerminalStateDAO {

  /**
   * Callers should check the returned boolean, since a failed validation is reported through it.
   */
  boolean validateAndUpdateTerminal(Context contextParam, String terminalIdParam,
      StoreLiverpoolOptions storeLiverpooloptions);

  void closeTerminal(Context contextParam, String terminalIdParam,
      StoreLiverpoolOptions storeLiverpool);

  /**
   * Verifies that the store is opened
   */
  void validateStoreOpen();
}
