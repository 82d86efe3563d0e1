package com.norvimex.bridge.bcore.business.operations.transactions.suspended;

import com.norvimex.bridge.bcore.business.operations.TlogCommitterOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * This operation allows the operator to suspend his {@link Transaction} temporarily.
 */
public class SuspendTransactionsOperation extends TlogCommitterOperation {

    protected Rule loadOperatorSessionRule;

    protected Rule approveOperationsRule;

    protected Rule validateOperatorRoleRule;

    protected Rule validateTransactionToSuspendRule;

    protected Rule setTransactionAsSuspendedRule;

    protected Rule generateTransactionTlogRule;

    protected Rule saveTransactionTlogRule;

    protected Rule saveOperatorSessionRule;

    @Override
    protected Object doitTransacted(Context context) {

        // Loads the session read below and saved at the end.
        loadOperatorSessionRule.execute(context);

        approveOperationsRule.execute(context);

        // Sets the permission that validateOperatorRoleRule checks for suspending.
        context.put("userRole", "pos-suspend-transaction");
        context.put("userAuthorizationRequest", "suspendTransaction");

        validateOperatorRoleRule.execute(context);

        // carga la transacción actual de la sesion
        OperatorSession session = (OperatorSession)context.get("session");
        // The suspend rules work on this transaction through the "transaction" key.
        Transaction trx = session.getSerializedTransaction().getTransaction();
        context.put("transaction", trx);

        //realiza validaciones de negocio propias de la operacion
        validateTransactionToSuspendRule.execute(context);

        //asigna la transaccion como suspendida
        setTransactionAsSuspendedRule.execute(context);

        //genera el tlog y lo guarda
        generateTransactionTlogRule.execute(context);
        // The tlog is generated and saved before the key is removed, because both rules read it.
        saveTransactionTlogRule.execute(context);

        // Removed so the suspended transaction does not stay in the context when the session is
        // saved.
        context.remove("transaction");

        saveOperatorSessionRule.execute(context);

        return null;
    }

}
