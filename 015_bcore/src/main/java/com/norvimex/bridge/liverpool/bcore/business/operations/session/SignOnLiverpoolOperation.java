package com.norvimex.bridge.liverpool.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.session.SignOnOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class SignOnLiverpoolOperation extends SignOnOperation {

    protected Rule validateAndUpdateTerminalStatusGSARule;
    protected Rule validatePendingTLOGRule;

    /**
     * Sign-on that first emits a START_POS transaction when this is the first transaction, then
     * emits the SIGN_ON transaction.
     */
    protected Object doitTransacted(Context context) {
        loadConfigurationRule.execute(context);
        validateUserRule.execute(context);
        approveOperationsRule.execute(context);
        validateOperatorSessionRule.execute(context);

        // Se valida si es el primer starpos. Si no es necesario asegurar la
        // secuencia del tlog la siguiente regla se debe mover
        // despues del createAndSaveOperatorSessionRule
        if (validateFirstTransactionRule.execute(context).equals("success")) {
            context.put("transactionSubtype", TransactionSubtype.START_POS);
            createTransactionRule.execute(context);
            identifyTransactionRule.execute(context);

            /*
             * Se generan y Guardan las transacciones asociadas al START_POS
             */
            generateTransactionTlogRule.execute(context);
            saveTransactionTlogRule.execute(context);
            // The terminal state is updated only on the START_POS path.
            updateTerminalStateOnClosePeriodRule.execute(context);
        }

        // transactionSubtype is overwritten, so the createTransactionRule call below builds a
        // SIGN_ON transaction.
        context.put("transactionSubtype", TransactionSubtype.SIGN_ON);
        createTransactionRule.execute(context);
        identifyTransactionRule.execute(context);
        Transaction transaction = (Transaction)context.get("transaction");

        generateTransactionTlogRule.execute(context);
        saveTransactionTlogRule.execute(context);
        createOperatorSessionRule.execute(context);

        OperatorSession session = (OperatorSession)context.get("session");
        // The session stores the SIGN_ON transaction number. This requires
        // createOperatorSessionRule to have put a "session" into the context.
        session.set("transactionId", transaction.getTransactionID().getTransactionNumber());
        session.setSignBeginTime(new Date());

        executeAutomaticLoan(session, context);

        context.put("isSignOn", Boolean.TRUE);
        // isSignOn is set before the GSA status rule, which reads it.
        validateAndUpdateTerminalStatusGSARule.execute(context);
        saveOperatorSessionRule.execute(context);



        //Se validan los parametros de limites de efectivo.
        validateCashLimitsParametersRule.execute(context);

        //Se obtienen todos los valores para el Pago Web del VTOL, sea tarjeta, costa, somsehe, pago web seguro
        getVTOLConfigurationDataRule.execute(context);



        // Pending TLOGs are checked last, after the session is saved.
        validatePendingTLOGRule.execute(context);

        return null;
    }


}
