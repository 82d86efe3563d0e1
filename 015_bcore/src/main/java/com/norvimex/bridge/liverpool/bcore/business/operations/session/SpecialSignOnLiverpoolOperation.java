package com.norvimex.bridge.liverpool.bcore.business.operations.session;

import com.norvimex.bridge.bcore.business.operations.session.SpecialSignOnOperation;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.entities.session.OperatorSession;
import com.norvimex.bridge.bcore.entities.transactions.Transaction;
import com.norvimex.bridge.bcore.entities.transactions.TransactionSubtype;
import com.norvimex.bridge.bcore.entities.transactions.TransactionType;
import com.norvimex.bridge.bcore.operations.base.Rule;

/**
 * Special sign on que valida el desbloqueo de la terminal por usuario y pin.
 */
public class SpecialSignOnLiverpoolOperation extends SpecialSignOnOperation {

    protected Rule validateAndUpdateTerminalStatusGSARule;

    /**
     * Unlocks a blocked terminal for the same session. No new transaction is created.
     */
    protected Object doitTransacted(Context context) {

        validateUserRule.execute(context);
        // Tells the following rules that this sign-on unlocks the terminal.
        context.put("unblockTerminal", new Integer(1));
        loadOperatorSessionRule.execute(context);
        context.put("transactionSubtype", TransactionSubtype.SIGN_ON);
        OperatorSession old_session = (OperatorSession)context.get("session");
        Transaction transaction = (Transaction)context.get("transaction");

        context.remove("transaction"); // Removed transaction from context to
        // avoid a bad generate tlog on
        // save.

        /**
         * Sumamos al tiempo algun posible tiempo por bloqueo: se suma la
         * diferencia entre el lock time y la hora actual a LockTimeCount.
         *
         * FIXME: puede haber diferencia de tiempos entre las tiendas o los POS
         * dependiendo de los husos horarios o de la hora de cada POS.
         */

        Long lockTime = old_session.getLockTime();

        // Adds the time spent locked to the running count. For example, locked at 1000 ms and now
        // 61000 ms with a count of 5000 gives a new count of 65000. getLockTimeCount must not be
        // null.
        if (lockTime != null) {
            Long actualLockTime = new Long(System.currentTimeMillis() - lockTime.longValue());

            old_session.setLockTimeCount(new Long (actualLockTime.longValue() + old_session.getLockTimeCount().longValue()));
        }

        // A serialized tender control transaction allows the cash drawer to open, except in
        // training mode.
        if (old_session.getSerializedTransaction() != null) {
            transaction = old_session.getSerializedTransaction().getTransaction();
            if (transaction.getType().is(TransactionType.TENDER_CONTROL) && !old_session.isTrainingMode())
                context.put("cashDrawerOpenAllowed", Boolean.TRUE);
        }

        //Se validan los parametros de limites de efectivo.
        validateCashLimitsParametersRule.execute(context);

        // isSignOn is set before the GSA status rule, which reads it, and the session is saved
        // last.
        context.put("isSignOn", Boolean.TRUE);
        validateAndUpdateTerminalStatusGSARule.execute(context);
        saveOperatorSessionRule.execute(context);

        return null;
    }
}
