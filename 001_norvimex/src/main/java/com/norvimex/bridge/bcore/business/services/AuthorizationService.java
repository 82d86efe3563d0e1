package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.core.service.Service;
import com.norvimex.fwk.security.User;

/*
 * <p>This interface defines the functionality provided for Authorization.
 *  </p>
 */

public interface AuthorizationService extends Service {

  /**
   * The final modifier on amount has no effect in an interface and does not bind implementations.
   */
  void authorizeSkipFranking(String userName, String authorizerCardCode, final String amount);

  User findUserByCardReading(String cardCode);
}
