/*
 * Produces a received-payments report as its own transaction. It loads the operator session,
 * checks approval and the report role, then creates and identifies a transaction, runs the report
 * rule and writes the tlog, all on one shared Context.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

public class ReceivedPaymentsReportOperation extends TlogCommitterOperation {
    protected Rule loadOperatorSessionRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule generateReceivedPaymentsReportRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);

        // The subtype is put in the context well before createTransactionRule runs, so it is
        // already there when the transaction is built.
        context.put("transactionSubtype", TransactionSubtype.RECEIVED_PAYMENTS_REPORT);

        approveOperationsRule.execute(context);
        context.put("userRole", "pos-informe-caja");
        context.put("userAuthorizationRequest", "receivedPaymentsReport");
        validateOperatorRoleRule.execute(context);

        createTransactionRule.execute(context);
        identifyTransactionRule.execute(context);
        generateReceivedPaymentsReportRule.execute(context);
        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);
        return null;
    }

}
