package com.norvimex.bridge.liverpool.bcore.business.services;

import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.core.service.Service;

/**
 * Service contract for processing file transactions; all input and results travel through the
 * shared Context.
 */
public interface ProcessFileTransactionService extends Service {

  /**
   * Method to process the file transactions.
   * @param context
   */
  void processFileTransaction(Context context);

}
