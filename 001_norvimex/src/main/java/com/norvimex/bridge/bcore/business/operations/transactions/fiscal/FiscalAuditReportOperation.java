/*
 * Runs a fiscal audit report against the transaction serialized in the operator session. It loads
 * and approves the session, runs the report rule on that transaction, finishes it with txVoidFlag
 * FALSE, writes the tlog and saves the session.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.fiscal;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class FiscalAuditReportOperation extends TlogCommitterOperation {
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule fiscalAuditReportRule;
    protected Rule finishTransactionRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;
    protected Rule saveOperatorSessionRule;

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);
        OperatorSession session = (OperatorSession)context.get("session");
        // There is no null check here, so the session and its serialized transaction must both
        // exist, or this line throws NullPointerException.
        context.put("transaction", session.getSerializedTransaction().getTransaction());

        fiscalAuditReportRule.execute(context);

        context.put("txVoidFlag", Boolean.FALSE);
        finishTransactionRule.execute(context);
        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);

        saveOperatorSessionRule.execute(context);
        return null;
    }
}
