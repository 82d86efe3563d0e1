/*
 * Decides whether the cash drawer may be opened. Training mode always refuses. Unless the terminal
 * options allow the drawer at any time, a transaction in progress on the session also refuses.
 * When both checks pass, the rule puts cashDrawerOpenAllowed as true into the context, so later
 * steps only see the flag after validation succeeds.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.exceptions.BcBusinessExceptionFactory;
import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.TerminalOptions;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.norvimex.bridge.bcore.business.ErrorCodes;

public class ValidateCashDrawerOpenRule extends BusinessAbstractRule implements Rule {
  static final Logger logger = LoggerFactory.getLogger(ValidateCashDrawerOpenRule.class);

  public String doIt(Context context) {
    validateTrainingModeRule(context);
    validateCanOpenInTransaction(context);
    context.put("cashDrawerOpenAllowed", Boolean.TRUE);
    return null;
  }

  private void validateTrainingModeRule(Context context) {
    OperatorSession session = (OperatorSession)context.get("session");
    if(session.isTrainingMode())
      throw BcBusinessExceptionFactory.create(ErrorCodes.CASH_DRAWER_OPEN_NOT_ALLOWED_IN_TRANING_MODE);
  }

  private void validateCanOpenInTransaction(Context context) {
    OperatorSession session = (OperatorSession)context.get("session");
    TerminalOptions terminalOptions = session.getSerializedOptions().getTerminalOptions();
    Boolean cashdrawerAlwaysEnabled = terminalOptions.getCashdrawerAlwaysEnabled();
    // A transaction counts as in progress while the session holds a serialized transaction, and
    // then the drawer cannot be opened.
    if(!cashdrawerAlwaysEnabled.booleanValue()) {
      SerializedTransaction serializedTransaction = session.getSerializedTransaction();
      if(serializedTransaction != null)
        throw BcBusinessExceptionFactory.create(ErrorCodes.CASH_DRAWER_OPEN_NOT_ALLOWED_IN_TRANSACTION);
    }
  }
}
