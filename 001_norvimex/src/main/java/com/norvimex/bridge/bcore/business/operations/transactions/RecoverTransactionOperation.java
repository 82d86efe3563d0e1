/*
 * Recovers a transaction inside the transacted call by running two rules on the shared Context.
 */
package com.norvimex.bridge.bcore.business.operations.transactions;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class RecoverTransactionOperation extends BaseTransactionalOperation {
    protected Rule recoverTransactionRule, recoverTransactionScannerRule;

    protected Object doitTransacted(Context context) {
        this.recoverTransactionScannerRule.execute(context);
		// The scanner rule runs first; this rule's return value becomes the operation's result.
		return this.recoverTransactionRule.execute(context);
    }
}
