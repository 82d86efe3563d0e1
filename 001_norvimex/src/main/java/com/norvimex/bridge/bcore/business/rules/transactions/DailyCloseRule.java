/*
 * Completes a daily close. It first checks that the context carries the close type and the
 * DailyCloseTransaction, then fires an event that gathers transaction data. For a "Z" close it
 * stamps the current time as the terminal's last daily close. It then clears "confirmDailyClose"
 * from the context and always returns null.
 */
package com.norvimex.bridge.bcore.business.rules.transactions;

import com.norvimex.bridge.bcore.business.rules.BusinessAbstractRule;
import com.norvimex.bridge.bcore.business.rules.ContextAssertions;
import com.norvimex.bridge.bcore.business.rules.transactions.events.GetTransactionDataEvent;
import com.norvimex.bridge.bcore.core.Context;
import com.norvimex.bridge.bcore.daos.DaoFactory;
import com.norvimex.bridge.bcore.daos.ITerminalStateRemoteDAO;
import com.norvimex.bridge.bcore.entities.TerminalState;
import com.norvimex.bridge.bcore.entities.transactions.DailyCloseTransaction;
import com.norvimex.bridge.bcore.operations.base.Rule;

import java.util.Date;

public class DailyCloseRule extends BusinessAbstractRule implements Rule
{
    @Override
    public String doIt(Context context)
    {
        new ContextAssertions(context)
             .mandatory("dailyCloseType", String.class)
             .mandatory("transaction", DailyCloseTransaction.class);

        // Fired for every close type, after the mandatory keys pass and before any Z handling.
        this.fireGetTransactionDataEvent(context);


        //Record the date of the Z close on the terminal state
        if("Z".equals(context.get("dailyCloseType")))
        {
            // The remote lookup uses terminal and store codes taken from the context, and its
            // result is dereferenced, so it must find a record.
            ITerminalStateRemoteDAO terminalStateRemoteDAO = (ITerminalStateRemoteDAO) DaoFactory.create(ITerminalStateRemoteDAO.class);
            String terminalCode = context.getString("terminalCode");
            String storeCode = context.getString("storeCode");
            TerminalState terminalState = terminalStateRemoteDAO.getTerminalStatusByCode(terminalCode, storeCode);
            terminalState.setLastDailyClose(new Date());
        }

        context.remove("confirmDailyClose");
        return null;
    }

    /**
     * Protected so a subclass can change or suppress the event.
     */
    protected void fireGetTransactionDataEvent(Context context)
    {
        context.fire(new GetTransactionDataEvent(context));
    }


}
