/*
 * Clears the temporary electronic journal records once the operator has been checked. It loads the
 * operator session, approves the operation, picks a role from voidFlag and validates it. It then
 * passes the current transaction number to the delete rule through the context. Every step reads
 * and writes the same context, so the order matters: the session must be loaded before it is read.
 */
package com.norvimex.bridge.bcore.business.operations.audit;

import com.norvimex.bridge.bcore.business.operations.BaseTransactionalOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Clase para borrar el log de Eventos Electrónicos.
 */
public class AuditClearLogOperation extends BaseTransactionalOperation{

    protected Rule approveOperationsRule;
    protected Rule loadOperatorSessionRule;
    protected Rule validateOperatorRoleRule;
    protected Rule deleteEJTmpRule;

     /**
     * Implementacion de la operacion de borrar listado de EventosElectronicos
     *
     * @param context
     * @return Null
     */

    protected Object doitTransacted(Context context) {
        loadOperatorSessionRule.execute(context);
        approveOperationsRule.execute(context);
        Boolean voidFlag = (Boolean) context.get("voidFlag");
        // Only an explicit Boolean.TRUE selects the cancel-payment role; a missing or false flag
        // falls through to the payment role.
        if (Boolean.TRUE.equals(voidFlag)) {
            context.put("userRole",
                    "pos-cancel-payment-transaction");
            context.put("userAuthorizationRequest",
                    "voidPayment");
        } else {
            context.put("userRole",
                    "pos-payment-transaction");
            context.put("userAuthorizationRequest",
                    "addPaymentToTransaction");
        }

        validateOperatorRoleRule.execute(context);

        OperatorSession opSession = (OperatorSession) context.get("session");
        Transaction currentTrx = null;

        if (opSession.getSerializedTransaction() != null) {
            currentTrx = opSession.getSerializedTransaction().getTransaction();
        }
        // transactionId is set only when the session holds a serialized transaction with an ID;
        // for example, number 42 is stored as the string "42". Otherwise any earlier value of that
        // key is left as it was.
        if (currentTrx != null && currentTrx.getTransactionID() != null) {
            context.put("transactionId", currentTrx.getTransactionID().getTransactionNumber().toString());
        }

        deleteEJTmpRule.execute(context);        

        return null;
    }
}
