/*
 * Runs two rules on the same context inside a transactional operation, sending the server status
 * first and then updating the agent configuration, and always returns null.
 */
package com.norvimex.bridge.liverpool.bcore.business.operations;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class SendStatusServerOperation extends BaseTransactionalOperation {

  protected Rule sendStatusServerRule;
  protected Rule updateAgentConfigRule;

  protected Object doitTransacted(Context context) {
    sendStatusServerRule.execute(context);
    updateAgentConfigRule.execute(context);
    return  null;
  }
}
