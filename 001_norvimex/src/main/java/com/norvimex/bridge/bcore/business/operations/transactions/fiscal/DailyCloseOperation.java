/*
 * Runs the daily Z close, with or without an operator session. It reuses a transaction already
 * serialized in the session or creates a new DAILY_CLOSE one, then runs the close rule and writes
 * the tlog. When a session exists, it also finishes the transaction and saves the session. Callers
 * that set periodChanged or storeCloseInProgress skip session loading and approval.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.fiscal;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class DailyCloseOperation extends TlogCommitterOperation {
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule dailyCloseRule;
    protected Rule finishTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule saveOperatorSessionRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;

    protected Object doitTransacted(Context context) {
        // Both flags default to FALSE when absent. If either is TRUE, the session is not loaded
        // here, so session is whatever the context already holds, possibly null.
        Boolean periodChanged = (Boolean)context.get("periodChanged", Boolean.FALSE);
        Boolean storeCloseInProgress = (Boolean)context.get("storeCloseInProgress", Boolean.FALSE);
        if (!periodChanged && !storeCloseInProgress) {
            loadOperatorSessionRule.execute(context);
            approveOperationsRule.execute(context);
        }

        OperatorSession session = (OperatorSession)context.get("session");

        if (session != null && session.getSerializedTransaction() != null) {
            context.put("transaction", session.getSerializedTransaction().getTransaction());
        } else {
            // A session in non-fiscal mode with no serialized transaction returns null before any
            // tlog is written. A null session falls through and still creates the close
            // transaction.
            if (session != null && !session.getSerializedOptions().getTerminalOptions().isFiscalMode() )
                return null;

            context.put("transactionSubtype", TransactionSubtype.DAILY_CLOSE);
            context.put("dailyCloseType", "Z");
            createTransactionRule.execute(context);
            identifyTransactionRule.execute(context);
        }

        dailyCloseRule.execute(context);

        context.put("txVoidFlag", Boolean.FALSE);
        // With no session, finishing the transaction and saving the session are skipped, but the
        // tlog is still generated and saved.
        if (session != null)
            finishTransactionRule.execute(context);

        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);

        if (session != null)
            saveOperatorSessionRule.execute(context);

        return null;
    }
}
