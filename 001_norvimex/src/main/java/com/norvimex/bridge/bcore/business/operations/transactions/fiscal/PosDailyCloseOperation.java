/*
 * Records a POS daily close as a new transaction built without an operator session. Configuration
 * is loaded and the subtype is set to POS_DAILY_CLOSE before the transaction is created and
 * identified, and then its tlog is generated and saved.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.fiscal;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class PosDailyCloseOperation extends TlogCommitterOperation {
    protected Rule loadConfigurationRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule finishTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule updateTerminalStateOnClosePeriodRule;

    protected Object doitTransacted(Context context) {
        loadConfigurationRule.execute(context);
        context.put("transactionSubtype", TransactionSubtype.POS_DAILY_CLOSE);
        createTransactionRule.execute(context);
        identifyTransactionRule.execute(context);
        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);
        // The terminal state is updated only after the tlog is saved, so if an earlier rule
        // throws, this step never runs.
        updateTerminalStateOnClosePeriodRule.execute(context);
        return null;
    }
}
