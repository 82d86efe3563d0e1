/*
 * Creates a daily close transaction without an operator session. Configuration is loaded, the
 * subtype is set to DAILY_CLOSE, and the transaction is then created, identified and written to
 * the tlog in that order.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.fiscal;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class CreateDailyCloseOperation extends BaseTransactionalOperation {
    protected Rule loadConfigurationRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;

    protected Object doitTransacted(Context context) {
        loadConfigurationRule.execute(context);
        // The subtype must be in the context before createTransactionRule runs, so it is placed
        // ahead of that call.
        context.put("transactionSubtype", TransactionSubtype.DAILY_CLOSE);
        createTransactionRule.execute(context);
        identifyTransactionRule.execute(context);
        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);
        return null;
    }
}
