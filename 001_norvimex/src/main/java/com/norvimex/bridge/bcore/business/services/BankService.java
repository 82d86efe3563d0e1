package com.norvimex.bridge.bcore.business.services;

import com.norvimex.bridge.bcore.business.representations.BankRepresentation;
import com.norvimex.bridge.bcore.core.service.Service;

/**
* <p>This interface defines the functionality provided by "findBanks" service.
* </p>
*/

public interface BankService extends Service {

  /**
   * This method returns the list of active banks.
   * 
   * @return A BankRepresentation
   */
  BankRepresentation findBanks();

}
