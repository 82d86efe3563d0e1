/*
 * Service implementation that does no work itself: it forwards each request to the shared
 * Operations dispatcher, keyed by one fixed operation name.
 */
package com.norvimex.bridge.liverpool.bcore.business.services.impl;

import com.norvimex.bridge.bcore.core.AbstractService;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Operations;
import com.norvimex.bridge.liverpool.bcore.business.services.ProcessFileTransactionService;

/**
 * Process File Transaction implementation.
 */
public class ProcessFileTransactionServiceImpl extends AbstractService implements ProcessFileTransactionService {

  public static final String PROCESS_FILE_TRANSACTION = "processFileTransaction";

  @Override
  public void processFileTransaction(Context contextParam) {
    // The context is passed through unchanged, so any result or exception comes from whatever
    // Operations runs for this name.
    Operations.doit(PROCESS_FILE_TRANSACTION, contextParam);
  }

}
