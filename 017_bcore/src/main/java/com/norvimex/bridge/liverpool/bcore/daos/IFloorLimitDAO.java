package com.norvimex.bridge.liverpool.bcore.daos;

import com.norvimex.bridge.bcore.core.Context;

/**
 * DAO para validacion de limite de piso.
 */
public interface IFloorLimitDAO {

  /**
   * Floor limit for the given terminal type and currency code, returned as an int.
   */
  int getFloorLimitAmount(final Context contextParam, final byte terminalType,
      final int currencyCode);
}
