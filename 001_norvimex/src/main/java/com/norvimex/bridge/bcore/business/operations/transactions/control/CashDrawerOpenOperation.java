/*
 * Runs the cash drawer open request as a fixed chain of rules that share one Context. It loads the
 * operator session, then checks approval, the operator's role and the drawer conditions. If the
 * session holds no serialized transaction, it creates a standalone transaction and writes its
 * tlog. Otherwise it flags the open request on the transaction already in progress. The session is
 * saved at the end in both cases.
 */
package com.norvimex.bridge.bcore.business.operations.transactions.control;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.session.SerializedTransaction;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class CashDrawerOpenOperation extends TlogCommitterOperation {
    protected Rule createTransactionRule;
    protected Rule identifyTransactionRule;
    protected Rule loadOperatorSessionRule;
    protected Rule saveOperatorSessionRule;
    protected Rule validateCashDrawerOpenRule;
    protected Rule approveOperationsRule;
    protected Rule validateOperatorRoleRule;
    protected Rule generateTransactionTlogRule;
    protected Rule saveTransactionTlogRule;

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);
        // Both keys are put in the context just before validateOperatorRoleRule so they are
        // present when it executes; setting them after that call would leave them unset for it.
        context.put("userRole", "pos-apertura-cajon");
        context.put("userAuthorizationRequest", "openCashdrawer");
        validateOperatorRoleRule.execute(context);
        validateCashDrawerOpenRule.execute(context);
        OperatorSession session = (OperatorSession)context.get("session");
        context.put("userName", session.getUser().getName());
        SerializedTransaction st = session.getSerializedTransaction();
        // With no transaction in progress, a new one is created and identified, its end time is
        // stamped now, its number is stored in the session as transactionId, and then its tlog is
        // generated and saved.
        if(st == null) {
            createTransactionRule.execute(context);
            identifyTransactionRule.execute(context);
            Transaction tx = (Transaction) context.get("transaction");
            tx.setEndDateTime(new Date());
            session.set("transactionId", tx.getTransactionID().getTransactionNumber());
            generateTransactionTlogRule.execute(context);
            saveTransactionTlogRule.execute(context);
        }else{
            // A transaction is already in progress, so no separate tlog is written; the request is
            // marked on that transaction and cashDrawerOpenAllowed is set in the context.
            Transaction transaction = session.getSerializedTransaction().getTransaction();
            transaction.set("trxCashdrawerOpeningRequested", Boolean.TRUE);
            context.put("cashDrawerOpenAllowed", Boolean.TRUE);
        }
        // Runs on both branches, so the session keeps either the new transactionId or the flagged
        // serialized transaction.
        saveOperatorSessionRule.execute(context);
        

        return null;
    }

}
